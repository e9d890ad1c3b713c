package api.bridge

import org.json.JSONObject

/**
 * Final answers to bridge calls. Each function hands its JSON to the page through the call's
 * callback as the last result of that call.
 */
object AccountInfoUpdater {
    @JvmStatic
    fun sendResult(callback: ApiCallback, result: JSONObject) {
        callback.onResult(result.toString(), true)
    }

    @JvmStatic
    fun respond(callback: ApiCallback, response: JSONObject) {
        sendResult(callback, response)
    }

    @JvmStatic
    fun complete(callback: ApiCallback, result: JSONObject) {
        sendResult(callback, result)
    }

    /** Answers with the page's account info, as built by the handler. */
    @JvmStatic
    fun updateAccountInfo(callback: ApiCallback, accountInfo: JSONObject) {
        sendResult(callback, accountInfo)
    }
}
