package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil
import app.account.AccountHelper
import org.json.JSONObject

/**
 * Returns the current user id, nickname and avatar immediately.
 * Nickname and avatar are null when no profile is available.
 */
class GetUserProfileJsHandler : ApiHandler {
    override val name = "getUserProfile"

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val result = JSONObject().apply {
            put("userId", AccountHelper.currentUserId())
            put("nickname", AccountHelper.currentUserProfile()?.nickname)
            put("avatar", AccountHelper.currentUserProfile()?.avatar)
        }
        SaveRestoreAttributesUtil.sendResult(
            callback = callback,
            result = JsonResults.createSuccessResult(result),
        )
    }
}
