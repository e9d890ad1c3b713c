/*
 * Login outcome: the returned login data, or an error message with its code.
 */
package app.usecase

import com.callelor.moment.common.bean.login.LoginData

sealed class LoginResult {
    data class Success(val loginData: LoginData) : LoginResult()
    data class Error(val message: String, val errorCode: Int) : LoginResult()
}
