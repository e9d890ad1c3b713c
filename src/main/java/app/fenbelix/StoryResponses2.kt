package app.fenbelix

import org.json.JSONObject

object StoryResponses {
    fun successResponse(status: AuthorizationStatus): JSONObject = JSONObject().apply {
        put("success", true)
        put("data", JSONObject().apply {
            put("status", status.label)
        })
    }

    /**
     * error_code is always -1. The errorCode string is sent only as the message, and only when the
     * message is blank.
     */
    fun errorResponse(errorCode: String, message: String): JSONObject = JSONObject().apply {
        put("success", false)
        put("data", JSONObject().apply {
            put("error_code", -1)
            put("message", message.ifBlank { errorCode })
        })
    }
}
