/*
 * Keeps account settings screen state in a state flow and sends the personalized recommendation
 * toggle to the server. The new value goes into UserSettingsManager at once. Then the lazily made
 * use case sends it in viewModelScope. Success writes the value again and shows a toast. Failure
 * shows the server message and restores the old value. Each isUpdating flag drops repeat calls
 * until its request ends. UpdateOnThisDayLambda clears isUpdatingOnThisDay after its request.
 */
package settings.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.toast.ToastUtils2
import app.usersettings.UpdateUserSettingsUseCase.UpdateUserSettingsResult.Success as UpdateUserSettingsSuccess
import app.usersettings.UpdateUserSettingsUseCase
import app.usersettings.UpdateUserSettingsUseCase.UpdateUserSettingsResult
import app.usersettings2.UserSettingsManager
import app.util2.StringResources
import com.callelor.moment.common.bean.setting.UserSettingsRequest
import com.callelor.moment.home.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountSettingsViewModel : ViewModel() {

    private val _state = MutableStateFlow(AccountSettingsState())
    val state: StateFlow<AccountSettingsState> = _state.asStateFlow()

    var pendingAction: (() -> Unit)? = null

    /**
     * Set before the launch and cleared in the finally block, so a failed or throwing request
     * still unlocks the toggle.
     */
    var isUpdatingPersonalized = false
    var isUpdatingOnThisDay = false

    /** Replaces the screen state with what the reducer makes of the current one. */
    fun setState(reducer: (AccountSettingsState) -> AccountSettingsState) {
        _state.update(reducer)
    }

    /**
     * Made on first use; internal so UpdateOnThisDayLambda sends through this same instance.
     */
    internal val updateUserSettingsUseCase: UpdateUserSettingsUseCase by lazy {
        UpdateUserSettingsUseCase()
    }

    /**
     * 更新个性化推荐设置
     */
    fun updatePersonalizedSetting(enabled: Boolean, oldValue: Boolean) {
        // A second call while a request is running is dropped, not queued.
        if (isUpdatingPersonalized) return
        isUpdatingPersonalized = true
        
        // 立即更新UI
        UserSettingsManager.updateUserSettings { userSettings ->
            userSettings.copy(smartRecommend = enabled)
        }
        
        viewModelScope.launch {
            try {
                val result = updateUserSettingsUseCase.updateUserSettings(
                    UserSettingsRequest(
                        smartRecommend = enabled
                    )
                )
                when (result) {
                    UpdateUserSettingsSuccess -> {
                        UserSettingsManager.updateUserSettings { userSettings ->
                            userSettings.copy(smartRecommend = enabled)
                        }
                        if (enabled) {
                            ToastUtils2.shortToast(StringResources.getString(R.string.home_account_personalized_enabled))
                        } else {
                            ToastUtils2.shortToast(StringResources.getString(R.string.home_account_personalized_disabled))
                        }
                    }
                    is UpdateUserSettingsResult.Failed -> {
                        ToastUtils2.shortToast(result.message)
                        // Rolls back to the oldValue the caller passed, not to a value read before
                        // the early write.
                        UserSettingsManager.updateUserSettings { userSettings ->
                            userSettings.copy(smartRecommend = oldValue)
                        }
                    }
                }
            } finally {
                // Runs on success, on failure and on an exception or cancellation.
                isUpdatingPersonalized = false
            }
        }
    }

}
