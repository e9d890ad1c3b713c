/*
 * Answers refreshToken by running TokenManager.refreshToken on the IO dispatcher in the
 * application scope, then sending back the access token AccountHelper holds afterward.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil
import app.account.AccountHelper
import app.token.TokenManager
import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class RefreshTokenJsHandler : ApiHandler {
    override val name = "refreshToken"

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        // dispatch returns immediately, and the reply comes later from the IO dispatcher.
        BaseApplication.appScope.launch(Dispatchers.IO) {
            TokenManager.refreshToken()

            SaveRestoreAttributesUtil.sendResult(
                callback = callback,
                result = JsonResults.createSuccessResult(
                    JSONObject().apply {
                        // The result is always a success result. If refreshToken throws, this line
                        // is never reached and no reply is sent.
                        put("accessToken", AccountHelper.currentAccessToken())
                    },
                ),
            )
        }
    }
}
