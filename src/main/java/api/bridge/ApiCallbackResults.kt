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
