/*
 * Sends the on-this-day setting through the view model's shared use case and applies the result to
 * UserSettingsManager. Success stores the new value and shows a toast; enabling also sets a
 * per-user local flag. Failure shows the server message and restores oldValue. invoke suspends, so
 * it must run in a coroutine. It always clears the view model's isUpdatingOnThisDay flag, even if
 * the request throws.
 */
package settings.account

import app.account.AccountHelper
import kqus.BoolItem
import app.toast.ToastUtils2
import app.usersettings.UpdateUserSettingsUseCase.UpdateUserSettingsResult.Success as UpdateUserSettingsSuccess
import app.usersettings.UpdateUserSettingsUseCase.UpdateUserSettingsResult
import app.usersettings2.UserSettingsManager
import com.callelor.moment.common.bean.setting.UserSettingsRequest
import com.callelor.moment.home.R

class UpdateOnThisDayLambda(
    private val viewModel: AccountSettingsViewModel,
    private val enabled: Boolean,
    private val oldValue: Boolean
) {
    suspend fun invoke() {
        try {
            val result = viewModel.updateUserSettingsUseCase.updateUserSettings(
                UserSettingsRequest(
                    onThisDayEnabled = enabled
                )
            )
            when (result) {
                UpdateUserSettingsSuccess -> {
                    UserSettingsManager.updateUserSettings { userSettings ->
                        userSettings.copy(onThisDayEnabled = enabled)
                    }
                    if (enabled) {
                        // The key ends with the current user id, so each account keeps its own
                        // flag.
                        val key = "IS_CREATOR_ALBUM_ON_THIS_DAY_LOCAL_OPEN_${AccountHelper.currentUserId()}"
                        BoolItem(key, true).setValue(true)
                        ToastUtils2.shortToast(R.string.home_account_on_this_day_enabled)
                    } else {
                        ToastUtils2.shortToast(R.string.home_account_on_this_day_disabled)
                    }
                }
                is UpdateUserSettingsResult.Failed -> {
                    ToastUtils2.shortToast(result.message)
                    UserSettingsManager.updateUserSettings { userSettings ->
                        userSettings.copy(onThisDayEnabled = oldValue)
                    }
                }
            }
        } finally {
            viewModel.isUpdatingOnThisDay = false
        }
    }
}
