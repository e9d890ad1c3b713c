/*
 * Builds a login request from the credential fields that the chosen login type uses. It sends the
 * request through one of two auth API instances, picked by isInterceptor, and maps the reply to a
 * LoginResult.
 */
package app.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.login.LoginRequest
import com.callelor.moment.home.page.login.api.AuthApiProvider
import drawable.CommonStrings
import lacp.AppLogger

class LoginUseCase {
    suspend fun login(
        isInterceptor: Boolean = false,
        type: Int,
        mobile: String = "",
        code: String = "",
        account: String = "",
        password: String = "",
        appleAuthToken: String = "",
        useEmail: Boolean
    ): LoginResult {
        return try {
            val request = LoginRequest(type, mobile, code, account, password, appleAuthToken, useEmail)
            val response = if (isInterceptor) {
                AuthApiProvider.getInstance().login(request)
            } else {
                AuthApiProvider.getInterceptorInstance().login(request)
            }
            val data = response.data
            // Success is built only when the reply reports success and carries data; otherwise the
            // reply counts as an error.
            if (response.isSuccess() && data != null) {
                LoginResult.Success(loginData = data)
            } else {
                // A missing server code is reported as -1, the same code used for thrown failures.
                LoginResult.Error(response.responseMsg(), response.code ?: -1)
            }
        } catch (e: Throwable) {
            AppLogger.getLogWTF(e)
            LoginResult.Error(CommonStrings.networkErrorText, -1)
        }
    }

    companion object {
        private const val TAG = "LoginUseCase"
        const val ERROR_CODE_UNBIND_PHONE = 2103
    }
}
