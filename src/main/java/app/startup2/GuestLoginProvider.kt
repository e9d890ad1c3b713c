/*
 * Guest-login implementation that LoginTokenInitTask installs into GuestProviderHolder. It sends a
 * guest login through the shared loginUseCase. On success it stores the returned data with
 * AccountHelper.signIn, and it reports the outcome as a Boolean.
 */
package app.startup2

import app.account.AccountHelper
import app.guest.GuestProviderHolder
import app.usecase.LoginResult
import com.callelor.moment.common.bean.login.LoginType
import lacp.AppLogger

class GuestLoginProvider : GuestProviderHolder.GuestProvider {

    /**
     * 进入游客态
     */
    override suspend fun loginAsGuest(): Boolean {
        val loginResult =
            LoginTokenInitTask.loginUseCase.login(
                isInterceptor = true,
                type = LoginType.GUEST.value,
                useEmail = false
            )

        // Both branches return, so the function compiles without a trailing return only while
        // Success and Error are the only LoginResult cases.
        when (loginResult) {
            is LoginResult.Success -> {
                val loginData = loginResult.loginData
                AccountHelper.signIn(loginData)
                AppLogger.logWTF("游客态注册成功，用户ID: ${loginData.userId}", "AiApplication")
                return true
            }

            is LoginResult.Error   -> {
                AppLogger.logWTF("游客态注册失败: ${loginResult.message}, code: ${loginResult.errorCode}", "AiApplication")
                return false
            }
        }
    }
}
