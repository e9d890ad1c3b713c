package mjor

import androidx.compose.material3.UserSettings
import com.callelor.moment.common.bean.setting.UserSettingsRequest
import kotlinx.coroutines.flow.update
import app.usersettings2.UserSettingsManager
import app.toast.ToastUtils2
import app.usersettings.UpdateUserSettingsSuccess
import app.usersettings.UpdateUserSettingsUseCase

internal class DismissOnThisDayLocalOpenLambda(
    private val viewModel: FenviBexViewModel
) {
    suspend fun run() {
        try {
            when (val result = viewModel.updateUserSettingsUseCase.updateUserSettings(UserSettingsRequest(onThisDayLocalOpen = false))) {
                UpdateUserSettingsSuccess -> {
                    // Local settings change only after the remote update succeeds.
                    UserSettingsManager.updateUserSettings(UserSettings(false, 12))
                    viewModel.dismissOnThisDayLocalOpen()
                }

                is UpdateUserSettingsUseCase.UpdateUserSettingsResult.UpdateUserSettingsFailed -> {
                    ToastUtils2.shortToast(result.message)
                }
            }
        } finally {
            // Clears the in-progress flag on success, on failure, or on a thrown exception, which
            // still propagates.
            viewModel.state.update { currentState ->
                currentState.copy(isOnThisDayHideSubmitting = false)
            }
        }
    }
}
