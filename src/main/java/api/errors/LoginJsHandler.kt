/*
 * Runs the host's login flow through launchLogin and replies only when that flow reports its
 * outcome, so the page's callback waits for the user. On success the reply carries an access
 * token; otherwise createError() is sent.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil
import app.account.AccountHelper
import org.json.JSONObject

class LoginJsHandler(
    private val launchLogin: ((Boolean) -> Unit) -> Unit,
) : ApiHandler {
    override val name = "login"

    override fun dispatch(
        message: JsMessage,
        callback: ApiCallback,
    ) {
        // sendResult is called only inside this lambda, so if launchLogin never invokes it the
        // page gets no reply.
        launchLogin { success ->
            val result =
                if (success) {
                    JsonResults.createSuccessResult(
                        JSONObject().apply {
                            // The token is read after launchLogin reports success, not when
                            // dispatch starts.
                            put("accessToken", AccountHelper.currentAccessToken())
                        },
                    )
                } else {
                    createError()
                }
            SaveRestoreAttributesUtil.sendResult(callback, result)
        }
    }
}
