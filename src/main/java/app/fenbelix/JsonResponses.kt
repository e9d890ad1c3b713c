package app.fenbelix

import org.json.JSONObject

object JsonResponses {

    /**
     * Builds {"success":false,"data":{"error_code":code,"message":message}}.
     */
    @JvmStatic
    fun errorResponse(code: Int, message: String): JSONObject {
        return JSONObject().apply {
            put("success", false)
            put("data", JSONObject().apply {
                put("error_code", code)
                put("message", message)
            })
        }
    }

    /**
     * Uses [message] unless it is empty or whitespace-only, otherwise falls back to [code]. The
     * error code is always -1, so ("timeout", " ") gives message "timeout".
     */
    @JvmStatic
    fun failureResponse(code: String, message: String): JSONObject {
        val externalMessage = message.ifBlank { code }
        return errorResponse(-1, externalMessage)
    }
}
