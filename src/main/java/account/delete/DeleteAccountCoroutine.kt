/*
 * Runs one step of account deletion against the view model's API and reports the result by
 * updating the view model's state flow. Each branch first sets isLoading and clears error, awaits
 * one network call, then clears isLoading and records either the success effects or an error
 * message. A thrown exception becomes the common network error text. Deletion sends the
 * verificationCode held in state, so updateCode has to run before it.
 */
package account.delete

import app.account.AccountHelper
import app.config3.GlobalKeys
import app.toast.ToastUtils
import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.login.SendSmsRequest
import com.callelor.moment.home.R
import drawable.CommonStrings
import kotlinx.coroutines.flow.update

// kind 0 deletes the account, any other value requests a verification code
class DeleteAccountCoroutine(
    private val viewModel: LoginViewModel,
    private val kind: Int
) {

    suspend operator fun invoke() {
        if (kind == 0) {
            deleteAccount()
        } else {
            sendSmsCode()
        }
    }

    private suspend fun deleteAccount() {
        try {
            // Clearing error here keeps an error from an earlier attempt from showing while
            // this request runs.
            viewModel.uiStateFlow.update { it.copy(isLoading = true, error = null) }

            // The code is read from the state when the request starts, so it is whatever
            // updateCode last stored.
            val response = viewModel.loginApi.deleteAccount(viewModel.uiStateFlow.value.verificationCode)

            if (response.isSuccess()) {
                // deleteSuccess is set before sign-out and the toast run.
                viewModel.uiStateFlow.update { it.copy(isLoading = false, deleteSuccess = true) }
                AccountHelper.signOut()
                ToastUtils.shortToast(StringResources.getString(R.string.home_account_delete_success))
            } else {
                // On failure deleteSuccess is left unchanged and the server's message becomes the
                // error.
                viewModel.uiStateFlow.update { it.copy(isLoading = false, error = response.responseMsg()) }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.uiStateFlow.update {
                it.copy(
                    isLoading = false,
                    error = CommonStrings.networkErrorText
                )
            }
        }
    }

    private suspend fun sendSmsCode() {
        try {
            viewModel.uiStateFlow.update { it.copy(isLoading = true, error = null) }

            // The phone number is read again from GlobalKeys here, not taken from the phoneNumber
            // stored in state.
            val phoneNumber = GlobalKeys.getUserPhoneNum().getValue()

            val request = SendSmsRequest(
                phoneNumber = phoneNumber

            )

            val response = viewModel.loginApi.sendDeleteAccountCode(request)

            // Both the response envelope and data.success must report success; a null data counts
            // as failure.
            if (response.isSuccess() && response.data?.success == true) {
                viewModel.uiStateFlow.update { it.copy(isLoading = false) }
                // The server's message is shown if present, otherwise the local "code sent"
                // string.
                ToastUtils.shortToast(response.data?.message ?: StringResources.getString(R.string.home_account_verify_code_sent))

                // Starting the countdown here is what blocks resendCode until it reaches zero.
                viewModel.startCountdown()

                viewModel.setStep(VerifyStep.VERIFICATION)
            } else {
                // The message in data is preferred over the envelope's message.
                val errorMsg = response.data?.message ?: response.responseMsg()
                viewModel.uiStateFlow.update { it.copy(isLoading = false, error = errorMsg) }
            }

        } catch (e: Exception) {
            viewModel.uiStateFlow.update {
                it.copy(
                    isLoading = false,
                    error = CommonStrings.networkErrorText
                )
            }
        }
    }

}
