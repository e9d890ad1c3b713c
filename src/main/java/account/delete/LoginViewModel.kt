package account.delete

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config3.GlobalKeys
import com.callelor.moment.home.page.login.api.LoginApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LoginViewModel : ViewModel() {
    val loginApi = LoginApi.getInstance()

    private val stepFlow = MutableStateFlow(VerifyStep.CONFIRMATION)
    val step: StateFlow<VerifyStep> = stepFlow.asStateFlow()

    /**
     * The phone number is read once, when the view model is created.
     */
    val uiStateFlow = MutableStateFlow(
        AccountDeleteState(
            phoneNumber = GlobalKeys.getUserPhoneNum().getPhone(),
            isCodeSent = false
        )
    )
    val uiState: StateFlow<AccountDeleteState> = uiStateFlow.asStateFlow()

    var callback: ((Boolean, String) -> Unit)? = null
    var countdownJob: Job? = null

    fun setStep(step: VerifyStep) {
        stepFlow.update { step }
    }

    fun startCountdown() {
        // Cancelling first means a resend restarts at 60 instead of two loops counting down the
        // same field.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // The state shows 60 at once, then drops by one each second, reaching 0 after about 60
            // seconds, and the loop then ends.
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
        countdownJob?.cancel()
    }
}
