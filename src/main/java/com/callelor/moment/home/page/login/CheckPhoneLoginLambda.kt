/*
 * Runs the phone-check step of login for LoginViewModel. It calls the view model's check-phone use
 * case with the selected login type, the typed phone number and the pending token. On success it
 * records the pending login type and moves on to sending an SMS; on failure it reports the error
 * and turns it into view model state. All reads and writes go through the view model's flows and
 * fields, so the phone input state and selected type must be set before invoke is called.
 */
package com.callelor.moment.home.page.login

import com.callelor.moment.common.bean.login.LoginType
import kotlinx.coroutines.flow.update
import app.usecase.CheckPhoneResult
import app.usecase.CheckPhoneSuccess

internal class CheckPhoneLoginLambda(private val viewModel: LoginViewModel) {

    /**
     * Suspends until the use case returns; a missing selected type falls back to PHONE, and a
     * missing pending token is sent as an empty string.
     */
    suspend fun invoke() {
        val checkPhoneResult = viewModel.checkPhoneUseCase.execute(
            type = viewModel._selectedLoginType.value ?: LoginType.PHONE,
            phone = viewModel._phoneInputUiState.value.phoneNumber,
            wechatCode = viewModel.pendingLoginToken ?: ""
        )

        when (checkPhoneResult) {
            CheckPhoneSuccess -> {
                // The pending type uses the same PHONE fallback as the check call and is written
                // before sendSms is called, so it matches the type that was just checked.
                viewModel._pendingLoginType.update { viewModel._selectedLoginType.value ?: LoginType.PHONE }
                viewModel.sendSms()
            }

            is CheckPhoneResult.Error -> {
                //上报登录结果
                LoginReporter.reportLoginResult(
                    loginType = viewModel._selectedLoginType.value ?: LoginType.PHONE,
                    loginId = viewModel.loginId,
                    loginEntrance = viewModel.loginEntranceInfo?.loginEntrance ?: "",
                    result = checkPhoneResult.errorCode
                )
                // Every error has already been reported once above. Codes 2104, 2105 and 2106 each
                // pick a binding dialog type on the phone input state, clear loading and also
                // report a login view, without setting an error message.
                when (checkPhoneResult.errorCode) {
                    2104 -> {
                        viewModel._phoneInputUiState.update {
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
                        viewModel._phoneInputUiState.update { it.copy(checkPhoneErrorDialogType = AccountBindingType.TYPE_SAME_CHANNEL_DIFFERENT_ACCOUNT) }
                        viewModel._uiState.update { it.copy(loading = false) }
                        LoginReporter.reportLoginView(
                            loginType = viewModel._selectedLoginType.value ?: LoginType.WX,
                            loginId = viewModel.loginId,
                            loginEntrance = viewModel.loginEntranceInfo?.loginEntrance ?: ""
                        )
                    }

                    2106 -> {
                        viewModel._phoneInputUiState.update {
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
                        // Any other code clears loading and surfaces the use case message through
                        // uiState.error instead of a dialog.
                        viewModel._uiState.update { it.copy(loading = false, error = checkPhoneResult.message) }
                    }
                }
            }
        }
    }
}
