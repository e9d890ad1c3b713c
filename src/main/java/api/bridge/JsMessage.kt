/*
 * Holds one page call: callback id, method name and parsed JSON parameters.
 */
package api.bridge

import org.json.JSONObject

data class JsMessage(
    val callbackId: Int,
    val methodName: String,
    val params: JSONObject
)
