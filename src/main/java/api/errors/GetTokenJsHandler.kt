/*
 * Answers the getToken bridge call by wrapping the account's current access token in a success
 * result and replying at once; nothing in the incoming message is read.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil
import app.account.AccountHelper
import org.json.JSONObject

/**
 * Returns the current access token immediately.
 */
class GetTokenJsHandler : ApiHandler {
    override val name = "getToken"

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val result = JSONObject().apply {
            put("accessToken", AccountHelper.currentAccessToken())
        }
        SaveRestoreAttributesUtil.sendResult(
            callback = callback,
            result = JsonResults.createSuccessResult(result),
        )
    }
}
