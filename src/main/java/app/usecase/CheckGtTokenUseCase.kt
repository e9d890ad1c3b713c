/*
 * Sends a Gt token login check to the login API and turns the reply into a GtTokenResult. The
 * caller's login type, token, uid, WeChat code and onboarding flag are passed unchanged in a
 * LoginRequest. A successful reply gives the GtTokenSuccess object, and a failed reply gives an
 * Error with the server's message and code.
 */
package app.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.login.LoginRequest
import com.callelor.moment.home.page.login.api.LoginApi
import drawable.CommonStrings
import lacp.AppLogger

/**
 * 校验 Gt Token UseCase
 */
class CheckGtTokenUseCase {

    private val api = LoginApi.instance

    // ========== 主方法 ==========

    /**
     * 校验 Gt Token，任何异常都会转为 errorCode 为 -1 的错误结果
     */
    suspend fun execute(
        type: Int = 0,
        gtToken: String = "",
        gtUid: String = "",
        wechatCode: String = "",
        needOnboard: Boolean
    ): GtTokenResult {
        // Any Throwable thrown while building or sending the request is logged and mapped to the
        // network error text with code -1.
        return try {
            val request = LoginRequest(
                loginType = type,
                gtToken = gtToken,
                gtUid = gtUid,
                wechatCode = wechatCode,
                needOnboard = needOnboard
            )
            val response = api.checkGtToken(request)
            if (response.isSuccess) {
                GtTokenSuccess
            } else {
                // A failed reply that has no code also gets -1, so -1 alone does not show whether
                // the server refused the token or the call threw.
                GtTokenResult.Error(response.responseMsg(), response.code ?: -1)
            }
        } catch (e: Throwable) {
            AppLogger.getLogWTF(e)
            GtTokenResult.Error(CommonStrings.networkErrorText, -1)
        }
    }

    companion object {
        private const val TAG = "CheckGtTokenUseCase"
    }
}
