/*
 * Runs one of two SMS login steps against the LoginViewModel's state flows: requesting a
 * verification code for the number held in the phone-input state, or counting the resend timer
 * down. The send path clears the field error and sets loading, then calls the login API. On
 * success it moves the login step to code input and asks the view model to start the countdown. On
 * failure it puts a message on the phone field and reports the result. The countdown writes the
 * seconds flow once a second from 60 down to 0 and suspends its caller until it reaches zero.
 */
package com.callelor.moment.home.page.login

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.common.bean.login.SendSmsRequest
import com.callelor.moment.home.R
import app.login.LoginStep
import lacp.AppLogger
import app.util2.StringResources
import app.toast.ToastUtils2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class SendSmsCodeFlow(
    private val viewModel: LoginViewModel,
    private val mode: Int
) {
    suspend operator fun invoke() {
        // Mode 0 sends the SMS code, any other mode runs the resend countdown
        when (mode) {
            0 -> sendCode()
            else -> countdown()
        }
    }

    private suspend fun sendCode() {
        // The previous field error is cleared before the request so a stale message is not shown
        // while loading.
        viewModel._phoneInputUiState.update { it.copy(phoneNumberErrorMsg = "") }
        viewModel._uiState.update { it.copy(loading = true, error = null) }
        try {
            val response = viewModel.loginApi.sendSms(SendSmsRequest(viewModel._phoneInputUiState.value.phoneNumber))
            // Both checks must hold: a successful envelope whose data is null, or whose success is
            // false, is handled as a failure below.
            if (response.isSuccess() && response.data?.success == true) {
                ToastUtils2.shortToast(response.data?.message ?: StringResources.getString(R.string.home_login_code_sent_success))
                viewModel._loginStep.update { LoginStep.CODE_INPUT }
                viewModel.startCountdown()
                viewModel._uiState.update { it.copy(loading = false) }
                // Success clears loading itself and returns early, so it is never reported here
                // and the failure handling below does not run.
                return
            }
            // The message is picked in order: data.message, then the envelope msg, then the local
            // string. For example, null data with msg "x" shows "x".
            val failureMessage = response.data?.message ?: response.msg ?: StringResources.getString(R.string.home_login_code_send_failed)
            viewModel._phoneInputUiState.update { it.copy(phoneNumberErrorMsg = failureMessage) }
            viewModel._uiState.update { it.copy(loading = false) }
            // The pending login type defaults to PHONE, and a null response code is reported as
            // -1.
            LoginReporter.reportLoginResult(viewModel._pendingLoginType.value ?: LoginType.PHONE, viewModel.loginId, viewModel.loginEntranceInfo?.loginEntrance ?: "", response.code ?: -1)
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, instead of being caught by the
            // generic handler below and shown as a network error.
            throw exception
        } catch (exception: Exception) {
            // Any other exception ends loading with the network-retry message and is reported with code
            // -1.
            AppLogger.getLogWTF(exception)
            viewModel._uiState.update {
                it.copy(loading = false, error = StringResources.getString(R.string.home_login_network_error_retry))
            }
            LoginReporter.reportLoginResult(viewModel._pendingLoginType.value ?: LoginType.PHONE, viewModel.loginId, viewModel.loginEntranceInfo?.loginEntrance ?: "", -1)
        }
    }

    private suspend fun countdown() {
        // Each run restarts from 60 regardless of the current value.
        viewModel._countdownSeconds.update { 60 }
        while (viewModel._countdownSeconds.value > 0) {
            delay(1_000)
            // The value is clamped at 0, so the loop ends once it reaches zero, after about 60
            // one-second ticks from 60. If another writer sets the value to 0, the loop exits
            // after its current delay.
            viewModel._countdownSeconds.update { (it - 1).coerceAtLeast(0) }
        }
    }
}
