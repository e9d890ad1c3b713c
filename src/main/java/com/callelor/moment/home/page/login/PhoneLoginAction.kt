/*
 * Performs the phone login flow for LoginViewModel. It marks the UI as loading, reads the pending
 * login type, phone number and SMS code from the view model, and calls the login use case. It then
 * shows the error or passes the data to handleLoginSuccess, reporting the outcome through
 * LoginReporter either way.
 */
package com.callelor.moment.home.page.login

import app.usecase.LoginResult
import com.callelor.moment.common.bean.login.LoginType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class PhoneLoginAction(private val viewModel: LoginViewModel) {

    suspend fun run() {
        viewModel.uiState.update { it.copy(loading = true, loginErrorMessage = null) }
        delay(50)
        val loginType = viewModel._pendingLoginType.value ?: LoginType.PHONE
        val phoneNumber = viewModel._phoneInputUiState.value.phoneNumber
        val smsCode = viewModel._smsCode.value
        val loginResponse = viewModel.loginUseCase.execute(
            loginType = loginType.value,
            phoneNumber = phoneNumber,
            smsCode = smsCode,
            platformCode = if (loginType == LoginType.WX) viewModel.pendingLoginToken ?: "" else "",
            enableLoginOnboarding = viewModel.uiState.value.enableLoginOnboarding
        )
        if (loginResponse is LoginResult.Error) {
            viewModel.uiState.update { it.copy(loading = false, loginErrorMessage = loginResponse.message) }
            LoginReporter.reportLoginResult(viewModel._pendingLoginType.value ?: LoginType.PHONE, viewModel.loginId, viewModel.loginEntranceInfo?.loginEntrance ?: "", loginResponse.errorCode)
            return
        }
        if (loginResponse is LoginResult.Success) {
            // Falls back to the typed phone number when the server returns a null or blank one.
            val effectivePhoneNumber = loginResponse.loginData.phoneNumber?.takeIf { it.isNotBlank() } ?: viewModel._phoneInputUiState.value.phoneNumber
            viewModel.handleLoginSuccess(
                response = loginResponse.loginData,
                phoneNumber = effectivePhoneNumber
            )
        }
        // Reached for any result that is not an Error, and reports code 0.
        LoginReporter.reportLoginResult(viewModel._pendingLoginType.value ?: LoginType.PHONE, viewModel.loginId, viewModel.loginEntranceInfo?.loginEntrance ?: "", 0)
    }
}
