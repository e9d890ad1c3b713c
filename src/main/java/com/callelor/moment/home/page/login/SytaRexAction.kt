/*
 * Retries a login after an account binding dialog in LoginViewModel. It consumes the pending
 * dialog type, picks a login type and runs the login use case with one-click pre-login data.
 * Afterwards it clears that data, then hands success to handleLoginSuccess or reports the error
 * and switches to phone input.
 */
package com.callelor.moment.home.page.login

import app.usecase.LoginResult
import com.callelor.moment.common.bean.login.LoginType
import kotlinx.coroutines.flow.update

internal class SytaRexAction(private val owner: LoginViewModel) {

    suspend fun run() {
        // Without a pending dialog type nothing happens, and clearing it right away makes a
        // repeated call return here.
        val loginAction = owner.checkPhoneState.value.checkPhoneErrorDialogType ?: return
        owner.checkPhoneState.update { it.copy(checkPhoneErrorDialogType = null) }
        // A same-channel, different-account binding forces one-click phone login and reports a new
        // login start. Other types reuse the selected type, defaulting to one-click.
        val loginType = if (loginAction == AccountBindingType.TYPE_SAME_CHANNEL_DIFFERENT_ACCOUNT) {
            LoginType.PHONE_ONE_CLICK.also {
                owner.reportLoginStart(it)
            }
        } else {
            owner.selectedLoginType.value ?: LoginType.PHONE_ONE_CLICK
        }

        owner.uiState.update { it.copy(loading = true) }

        // The access code and gyUid come from the one-click pre-login info, and empty strings are
        // sent when it is absent.
        val loginResponse = owner.loginUseCase.execute(
            loginType = loginType.value,
            phoneNumber = "",
            smsCode = "",
            platformCode = if (loginType == LoginType.WX) owner.pendingLoginToken ?: "" else "",
            accessCode = owner.oneKeyPreLoginInfo?.operatorData?.data?.token ?: "",
            gyUid = owner.oneKeyPreLoginInfo?.gyUid ?: "",
            enableLoginOnboarding = owner.uiState.value.enableLoginOnboarding
        )
        
        // 登录完成后才清除预登录数据
        owner.oneKeyPreLoginInfo = null

        when (loginResponse) {
            is LoginResult.Success -> owner.handleLoginSuccess(
                response = loginResponse.loginData,
                phoneNumber = loginResponse.loginData.phoneNumber ?: ""
            )
            is LoginResult.Error -> {
                LoginReporter.reportLoginResult(loginType, owner.loginId, owner.loginEntranceInfo?.loginEntrance ?: "", loginResponse.errorCode)
                owner.uiState.update { state ->
                    state.copy(
                        loading = false,
                        loginErrorMessage = loginResponse.message
                    )
                }
                // Loading is cleared before switching to phone input, and the return skips the
                // success report below.
                owner.handleSytaRexJumpToPhoneInput()
                return
            }
        }
        // Reached for any result that is not an Error, and reports code 0.
        LoginReporter.reportLoginResult(loginType, owner.loginId, owner.loginEntranceInfo?.loginEntrance ?: "", 0)
    }
}
