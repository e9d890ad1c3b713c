package api.bridge

import org.json.JSONObject

/**
 * Bridge API handler.
 */
interface ApiHandler {

    /**
     * Handler name.
     */
    val name: String

    /**
     * Create error response.
     */
    fun createError(message: String? = null): JSONObject = JsonResults.createErrorResult(message)

    /**
     * Create success response.
     */
    fun respond(data: JSONObject? = null): JSONObject = JsonResults.createSuccessResult(data)

    /**
     * Handle an incoming message.
     *
     * @param message Incoming message.
     */
    fun dispatch(message: JsMessage, callback: ApiCallback)
}
