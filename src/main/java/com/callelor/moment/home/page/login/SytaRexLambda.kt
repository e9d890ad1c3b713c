/*
 * Finishes a SytaRex one-click login for LoginViewModel from the given auth result. It stores the
 * result on the view model and checks its operator token through checkGtTokenUseCase. Only if that
 * check succeeds does it run loginUseCase with the same token data. Each outcome is reported
 * through LoginReporter and written back to the view model: success goes to handleLoginSuccess,
 * and codes 2104 to 2106 set a dialog type on the SytaRex UI state. Other failures set an error
 * and send the user to the phone input page.
 */
package com.callelor.moment.home.page.login

import com.callelor.moment.common.bean.login.LoginType
import kotlinx.coroutines.flow.update
import psyl.SytaRexResult
import app.usecase.GtTokenResult
import app.usecase.GtTokenSuccess
import app.usecase.LoginResult

private class SytaRexLambda(
    private val viewModel: LoginViewModel,
    private val authResult: SytaRexResult?
) {

    suspend fun invoke() {
        // Saved before any use case call, so the view model keeps the auth result even when the
        // check or login below fails.
        viewModel.oneKeyPreLoginInfo = authResult

        // A null auth result, operator data or token all collapse to an empty token string. The
        // login type is sent as its raw value, defaulting to PHONE_ONE_CLICK's value, and isActive
        // mirrors the onboarding flag in uiState.
        when (val result = viewModel.checkGtTokenUseCase.execute(
            loginToken = this.authResult?.operatorData?.getData()?.getToken() ?: "",
            gyUid = this.authResult?.gyUid ?: "",
            loginType = viewModel._selectedLoginType.value?.value ?: LoginType.PHONE_ONE_CLICK.value,
            isActive = viewModel._uiState.value.enableLoginOnboarding,
            pendingLoginToken = viewModel.pendingLoginToken ?: ""
        )) {
            GtTokenSuccess -> {
                // The two token arguments differ: loginToken carries the view model's pending
                // login token, while loginToken1 carries the operator token from the auth result.
                // Swapping them changes what the use case receives.
                val loginResult = viewModel.loginUseCase.execute(
                    loginType = viewModel._selectedLoginType.value?.value
                        ?: LoginType.PHONE_ONE_CLICK.value,
                    loginToken = viewModel.pendingLoginToken ?: "",
                    loginToken1 = this.authResult?.operatorData?.getData()?.getToken() ?: "",
                    gyUid = this.authResult?.gyUid ?: "",
                    isActive = viewModel._uiState.value.enableLoginOnboarding
                )

                when (loginResult) {
                    is LoginResult.Success -> {
                        // 隐藏 loading
                        viewModel._uiState.update { it.copy(loading = false) }

                        // A null phone number in the login data is passed on to handleLoginSuccess
                        // as an empty string.
                        val loginData = loginResult.loginData
                        val phoneNumber = loginData.phoneNumber ?: ""
                        // 登录成功
                        viewModel.handleLoginSuccess(loginData, phoneNumber)
                        // Reported only after loading is hidden and handleLoginSuccess has run,
                        // with error code 0 marking a successful login.
                        LoginReporter.reportLoginResult(
                            loginType = viewModel._selectedLoginType.value ?: LoginType.PHONE_ONE_CLICK,
                            loginId = viewModel.loginId,
                            loginEntrance = viewModel.loginEntranceInfo?.loginEntrance ?: "",
                            errorCode = 0
                        )
                    }

                    is LoginResult.Error -> {
                        // 上报登录结果
                        LoginReporter.reportLoginResult(
                            loginType = viewModel._selectedLoginType.value ?: LoginType.PHONE_ONE_CLICK,
                            loginId = viewModel.loginId,
                            loginEntrance = viewModel.loginEntranceInfo?.loginEntrance ?: "",
                            errorCode = loginResult.errorCode
                        )

                        // 处理登录错误
                        viewModel._uiState.update { it.copy(loading = false, error = loginResult.message) }
                        // 登录失败跳转到输入页面
                        viewModel.handleSytaRexJumpToPhoneInput()
                    }
                }
            }

            is GtTokenResult.Error -> {
                //上报登录结果
                LoginReporter.reportLoginResult(
                    loginType = viewModel._selectedLoginType.value ?: LoginType.PHONE_ONE_CLICK,
                    loginId = viewModel.loginId,
                    loginEntrance = viewModel.loginEntranceInfo?.loginEntrance ?: "",
                    errorCode = result.errorCode
                )
                //处理具体错误码
                when (result.errorCode) {
                    // These are the same three codes handled in the phone check flow, but here the
                    // dialog type is written to the SytaRex UI state. These codes clear loading
                    // and report a login view without setting an error or leaving this page.
                    2104 -> {
                        viewModel._sytaRexUiState.update {
                            it.copy(
                                checkPhoneErrorDialogType = AccountBindingType.TYPE_ALREADY_REGISTERED
                            )
                        }
                        viewModel._uiState.update { it.copy(loading = false) }
                        LoginReporter.reportLoginView(
                            loginType = viewModel._selectedLoginType.value ?: LoginType.WX,
                            loginId = viewModel.loginId,
                            loginEntrance = viewModel.loginEntranceInfo?.loginEntrance ?: ""
                        )
                    }

                    2105 -> {
                        viewModel._sytaRexUiState.update { it.copy(checkPhoneErrorDialogType = AccountBindingType.TYPE_SAME_CHANNEL_DIFFERENT_ACCOUNT) }
                        viewModel._uiState.update { it.copy(loading = false) }
                        LoginReporter.reportLoginView(
                            loginType = viewModel._selectedLoginType.value ?: LoginType.WX,
                            loginId = viewModel.loginId,
                            loginEntrance = viewModel.loginEntranceInfo?.loginEntrance ?: ""
                        )
                    }

                    2106 -> {
                        viewModel._sytaRexUiState.update {
                            it.copy(
                                checkPhoneErrorDialogType = AccountBindingType.TYPE_OTHER_CHANNEL_BOUND
                            )
                        }
                        viewModel._uiState.update { it.copy(loading = false) }
                        LoginReporter.reportLoginView(
                            loginType = viewModel._selectedLoginType.value ?: LoginType.WX,
                            loginId = viewModel.loginId,
                            loginEntrance = viewModel.loginEntranceInfo?.loginEntrance ?: ""
                        )
                    }

                    else -> {
                        // Unlisted check errors, like login errors above, both show the message
                        // through uiState.error and move the user to phone input.
                        viewModel._uiState.update { it.copy(loading = false, error = result.message) }
                        viewModel.handleSytaRexJumpToPhoneInput()
                    }
                }
            }
        }
    }
}
