/*
 * Holds the state of the account deletion screen: a step flow that starts at CONFIRMATION and a UI
 * state flow with the phone number, code, countdown, loading flag and error. The public actions
 * run DeleteAccountCoroutine, with kind 1 to send a code and 0 to delete. That coroutine writes
 * back into uiStateFlow and calls setStep and startCountdown. The screen reads the read-only step
 * and uiState views, while the mutable flows stay reachable so the coroutine can update them.
 */
package account.delete

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config3.GlobalKeys
import com.callelor.moment.home.page.login.api.LoginApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LoginViewModel : ViewModel() {
    val loginApi = LoginApi.instance

    internal val stepFlow = MutableStateFlow(VerifyStep.CONFIRMATION)
    val step: StateFlow<VerifyStep> = stepFlow.asStateFlow()

    /**
     * The phone number is captured once, when the view model is built.
     */
    val uiStateFlow = MutableStateFlow(
        AccountDeleteState(
            phoneNumber = GlobalKeys.getUserPhoneNum().getValue(),
        )
    )
    val uiState: StateFlow<AccountDeleteState> = uiStateFlow.asStateFlow()

    var callback: ((Boolean, String) -> Unit)? = null
    var countdownJob: Job? = null

    /**
     * With one extra buffer slot, tryEmit can hold one pending page for a slow collector, and it
     * returns false if another arrives before that one is taken.
     */
    private val navigateToWebViewFlow = MutableSharedFlow<Pair<String, String>>(extraBufferCapacity = 1)

    /** Web pages the screen should open, as (url, title). */
    val navigateToWebView: SharedFlow<Pair<String, String>> = navigateToWebViewFlow.asSharedFlow()

    /** Opens a web page given (title, url) through [navigateToWebView]. */
    var onOpenWeb: ((String, String) -> Unit)? = { title, url -> navigateToWebViewFlow.tryEmit(url to title) }

    fun setStep(step: VerifyStep) {
        stepFlow.update { step }
    }

    fun clearError() {
        uiStateFlow.update { it.copy(error = null) }
    }

    fun updateCode(code: String) {
        uiStateFlow.update { it.copy(verificationCode = code) }
    }

    /**
     * Leaves the conditions step: requests the verification code, and only a confirmed send moves
     * the flow on to VERIFICATION.
     */
    suspend fun proceedToNext() {
        // This runs in the caller's coroutine and suspends it until the request finishes, and
        // unlike resendCode it does not check the countdown.
        DeleteAccountCoroutine(this, 1)()
    }

    /** Sends the code again once the countdown has run out. */
    fun resendCode() {
        // While countdown is above zero the call is ignored.
        if (uiStateFlow.value.countdown > 0) return
        viewModelScope.launch { DeleteAccountCoroutine(this@LoginViewModel, 1)() }
    }

    fun deleteAccount() {
        viewModelScope.launch { DeleteAccountCoroutine(this@LoginViewModel, 0)() }
    }

    fun startCountdown() {
        // Cancelling the earlier job keeps two loops from decrementing the same countdown field.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // The value starts at 60 and drops by one about every second, so after 60 ticks it is
            // written as 0 and the loop ends.
            var countdownValue = 60
            uiStateFlow.update { it.copy(countdown = countdownValue) }

            while (countdownValue > 0) {
                delay(1000)
                countdownValue--
                uiStateFlow.update { it.copy(countdown = countdownValue) }
            }
        }
    }

    override fun onCleared() {
        // This stops the countdown loop so it does not keep updating state after the view model is
        // cleared.
        countdownJob?.cancel()
    }
}
