package app.attribution2

import analytics.ConfigMarker

/**
 * Stateless holder with a single shared instance.
 */
object AttributionHome : ConfigMarker {
    private const val TAG = "ApplogAttributionHome"
}
