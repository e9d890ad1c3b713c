/*
 * Renews the session tokens by sending the stored refresh token through the interceptor auth API
 * instance, then writes the returned tokens back into the saved user info. The public entry
 * switches to the IO dispatcher and hands off to a private worker. The worker returns early on
 * each failure path, so the stored account changes only after a successful reply that carries
 * data. Every outcome, thrown failures included, becomes a RefreshTokenResult.
 */
package app.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.login.RefreshTokenRequest
import com.callelor.moment.home.page.login.api.AuthApiProvider
import app.account.AccountHelper
import lacp.AppLogger
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refresh token business use case
 */
class RefreshTokenUseCase {

    /**
     * Runs on IO. Sends the stored refresh token and, on success, stores the new tokens in the
     * current user info.
     */
    suspend fun refresh(): RefreshTokenResult = withContext(Dispatchers.IO) {
        refreshToken()
    }

    private suspend fun refreshToken(): RefreshTokenResult {
        AppLogger.logE("execute: start refresh token", TAG)

        val refreshToken = AccountHelper.currentUserInfo().refreshToken
        // Without a stored refresh token no request is sent, and the local failure uses code -1.
        if (refreshToken.isEmpty()) {
            AppLogger.logE("execute: refreshToken is empty", TAG)
            return RefreshTokenResult.Error("refreshToken empty", -1)
        }

        return try {
            val response = AuthApiProvider.getInterceptorInstance().refreshToken(
                RefreshTokenRequest(refreshToken = refreshToken)
            )

            if (!response.isSuccess()) {
                AppLogger.logE(
                    "execute: refresh token failed, code=${response.code}, msg=${response.responseMsg()}",
                    TAG
                )
                return RefreshTokenResult.Error(
                    message = response.responseMsg(),
                    errorCode = response.code
                )
            }

            // A success flag with a null payload is still an error. The return inside run exits
            // refreshToken itself, not just the run block.
            val data = response.data
                ?: run {
                    AppLogger.logE(
                        "execute: response data is null, code=${response.code}, msg=${response.responseMsg()}",
                        TAG
                    )
                    return RefreshTokenResult.Error(
                        message = response.responseMsg(),
                        errorCode = response.code
                    )
                }

            // The copy starts from the user info as it is saved at this point, not from the
            // earlier read. Null tokens in the reply are stored as empty strings, while a null
            // expiry keeps the previous value.
            val currentUser = AccountHelper.currentUserInfo()
            AccountHelper.saveUserInfo(
                currentUser.copy(
                    accessToken = data.accessToken ?: "",
                    refreshToken = data.refreshToken ?: "",
                    accessTokenExp = data.accessTokenExp ?: currentUser.accessTokenExp
                )
            )

            AppLogger.logE("execute: refresh token success", TAG)
            RefreshTokenResult.Success(data)
        } catch (e: Throwable) {
            AppLogger.logE("execute: refresh token exception: ${e.message}", TAG)
            RefreshTokenResult.Error(
                message = CommonStrings.networkErrorText,
                errorCode = -1
            )
        }
    }

    companion object {
        private const val TAG = "RefreshTokenUseCase"
    }

}
