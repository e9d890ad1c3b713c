/*
 * Turns off the on-this-day setting through the use case. The local settings copy and the view
 * model are updated only when that call succeeds. The submitting flag is always cleared
 * afterwards.
 */
package mjor

import com.callelor.moment.common.bean.setting.UserSettingsRequest
import kotlinx.coroutines.flow.update
import app.usersettings2.UserSettingsManager
import app.toast.ToastUtils
import app.usersettings.UpdateUserSettingsUseCase

internal class DismissOnThisDayLocalOpenLambda(
    private val viewModel: FenviBexViewModel
) {
    suspend fun run() {
        try {
            when (val result = viewModel.updateUserSettingsUseCase.updateUserSettings(UserSettingsRequest(onThisDayEnabled = false))) {
                UpdateUserSettingsUseCase.UpdateUserSettingsResult.Success -> {
                    // Local settings change only after a successful remote update, so they never
                    // show a value the server rejected.
                    UserSettingsManager.updateUserSettings { it.copy(onThisDayEnabled = false) }
                    viewModel.dismissOnThisDayLocalOpen()
                }

                is UpdateUserSettingsUseCase.UpdateUserSettingsResult.Failed -> {
                    ToastUtils.shortToast(result.message)
                }
            }
        } finally {
            // Because this runs in finally, the submitting flag is reset on success, failure,
            // thrown exceptions and cancellation alike.
            viewModel.state.update { currentState ->
                currentState.copy(isOnThisDayHideSubmitting = false)
            }
        }
    }
}
