/*
 * Refresh outcome: the new token data, or a message with an optional server code.
 */
package app.usecase

import com.callelor.moment.common.bean.login.RefreshTokenData

sealed class RefreshTokenResult {
    data class Success(val data: RefreshTokenData) : RefreshTokenResult()
    data class Error(val message: String, val errorCode: Int?) : RefreshTokenResult()
}
