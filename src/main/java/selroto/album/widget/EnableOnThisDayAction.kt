/*
 * Asks the settings use case to turn on-this-day on. Only after a Success does it copy the change
 * into UserSettingsManager, track it, clear isSubmitting and call onSuccess. A Failed result
 * clears isSubmitting, tracks the failure with a reason and shows its message as a short toast.
 */
package selroto.album.widget

import app.onthisday.OnThisDayTracker
import app.toast.ToastUtils2
import app.usersettings.UpdateUserSettingsUseCase
import app.usersettings2.UserSettingsManager
import com.callelor.moment.common.bean.setting.UserSettingsRequest
import kotlinx.coroutines.flow.update

class EnableOnThisDayAction(
    val stateHolder: SettingsViewModel,
    val source: String,
    val onSuccess: () -> Unit,
) {
    suspend fun run() {
        when (
            val result = stateHolder.updateUserSettingsUseCase.updateUserSettings(
                UserSettingsRequest(onThisDayEnabled = true)
            )
        ) {
            UpdateUserSettingsUseCase.UpdateUserSettingsResult.Success -> {
                UserSettingsManager.updateUserSettings { it.copy(onThisDayEnabled = true) }
                OnThisDayTracker.trackAuthResult("enable_success", source)
                stateHolder.uiState.update {
                    it.copy(isSubmitting = false)
                }
                // Runs after isSubmitting is cleared, so the callback sees the settled state.
                onSuccess()
            }

            is UpdateUserSettingsUseCase.UpdateUserSettingsResult.Failed -> {
                stateHolder.uiState.update {
                    it.copy(isSubmitting = false)
                }
                OnThisDayTracker.trackAuthResult(
                    "enable_fail",
                    source,
                    if (result.errorCode == null) "network_error" else "server_error"
                )
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
