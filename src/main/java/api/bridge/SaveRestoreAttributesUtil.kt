package api.bridge

import org.json.JSONObject

/**
 * Answers a bridge call: [result] goes to the page as its final result.
 */
object SaveRestoreAttributesUtil {
    @JvmStatic
    fun sendResult(callback: ApiCallback, result: JSONObject) {
        callback.onResult(result.toString(), true)
    }
}
