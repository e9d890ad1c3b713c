/*
 * Casts the optional callback to AttributionCallbacks and calls handleAttribution(null, null);
 * every attributionType takes the same path, and a null callback yields null.
 */
package app.attribution2

import app.attribution.AttributionCallbacks

class AttributionCallbackLambda(private val callback: AttributionTag?, private val attributionType: Int) {
    fun execute(): Unit? {
        return when (attributionType) {
            0 -> callback?.let { cb: AttributionTag -> (cb as AttributionCallbacks).handleAttribution(null, null) }
            else -> callback?.let { cb: AttributionTag -> (cb as AttributionCallbacks).handleAttribution(null, null) }
        }
    }
}
