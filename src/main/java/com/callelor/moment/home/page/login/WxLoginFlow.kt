/*
 * Completes a WX login for the given credential, but only while expectedToken still matches the
 * view model's loginRequestId. It consumes that id, stores the credential as the pending token and
 * shows loading, then calls loginUseCase with the WX type. Success goes to handleLoginSuccess. An
 * error clears loading and either shows a toast or, for code 2103, hands off to prepareSytaRex.
 * Both outcomes report a result code, 0 on success.
 */
package com.callelor.moment.home.page.login

import com.callelor.moment.common.bean.login.LoginType
import app.usecase.LoginResult
import app.toast.ToastUtils2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class WxLoginFlow(
    private val expectedToken: String,
    private val viewModel: LoginViewModel,
    private val loginCredential: String
) {
    suspend operator fun invoke() {
        // A mismatched id ends the call here, and so does an id already cleared to null, so a
        // stale or repeated callback does nothing.
        if (expectedToken != viewModel.loginRequestId) return
        // The id is cleared before any suspension so a second callback with the same token returns
        // at the check above.
        viewModel.loginRequestId = null
        viewModel.pendingLoginToken = loginCredential
        viewModel._uiState.update { it.copy(loading = true) }
        delay(50)
        // The onboarding flag is read after the delay and decides whether the login uses email.
        val enableLoginOnboarding = viewModel._uiState.value.enableLoginOnboarding
        when (val result = viewModel.loginUseCase.login(
            type = LoginType.WX.value,
            account = loginCredential,
            useEmail = enableLoginOnboarding
        )) {
            is LoginResult.Success -> {
                // A missing phone number is passed as an empty string.
                viewModel.handleLoginSuccess(result.loginData, result.loginData.phoneNumber ?: "")
                LoginReporter.reportLoginResult(LoginType.WX, viewModel.loginId, viewModel.loginEntranceInfo?.loginEntrance ?: "", 0)
            }
            is LoginResult.Error -> {
                viewModel._uiState.update { it.copy(loading = false) }
                LoginReporter.reportLoginResult(LoginType.WX, viewModel.loginId, viewModel.loginEntranceInfo?.loginEntrance ?: "", result.errorCode)
                // Code 2103 shows no toast and starts prepareSytaRex for WX instead.
                if (result.errorCode == 2103) {
                    viewModel.prepareSytaRex(LoginType.WX)
                    return
                }
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
