package api.bridge

import org.json.JSONObject

/**
 * Kotlin call forms of [AccountInfoUpdater]: each hands [result] to the page as the call's last
 * result.
 */
fun ApiCallback.sendResult(result: JSONObject) {
    AccountInfoUpdater.sendResult(this, result)
}

fun ApiCallback.respond(result: JSONObject) {
    AccountInfoUpdater.respond(this, result)
}

fun ApiCallback.deliverResult(result: JSONObject) {
    AccountInfoUpdater.complete(this, result)
}

/**
 * Hands [result] to the page; with [isKeepCallback] the page's callback stays registered for
 * further results (streaming), otherwise this is the call's last result.
 */
fun ApiCallback.deliver(result: JSONObject, isKeepCallback: Boolean = false) {
    onResult(result.toString(), !isKeepCallback)
}
