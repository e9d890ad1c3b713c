/*
 * Sends a settings change through SettingsApi and reduces the reply to UpdateUserSettingsResult.
 * Success carries nothing, since no response data is read. Failed carries either the server code
 * and message or, after any exception, no code and the common network error text.
 */
package app.usersettings

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.setting.UserSettingsRequest
import com.callelor.moment.home.page.settings.api.SettingsApi
import drawable.CommonStrings
import lacp.AppLogger

class UpdateUserSettingsUseCase {

    companion object {
        private const val TAG = "UpdateUserSettingsUseCase"
    }

    suspend fun updateUserSettings(settings: UserSettingsRequest): UpdateUserSettingsResult {
        return try {
            val response = SettingsApi.getInstance().updateSettings(settings)
            val result: UpdateUserSettingsResult
            
            if (response.isSuccess) {
                result = UpdateUserSettingsResult.Success
            } else {
                result = UpdateUserSettingsResult.Failed(
                    errorCode = response.code,
                    message = response.responseMsg()
                )
            }
            
            result
        } catch (e: Exception) {
            // Only the exception message is logged, and the caller gets the generic text rather
            // than the exception.
            AppLogger.logE("Update user settings failed: ${e.message}", TAG)
            UpdateUserSettingsResult.Failed(
                message = CommonStrings.networkErrorText
            )
        }
    }

    sealed class UpdateUserSettingsResult {
        /**
         * As a data object there is a single Success instance, so callers can match it by type or
         * by equality.
         */
        data object Success : UpdateUserSettingsResult()

        data class Failed(
            val errorCode: Int? = null,
            val message: String
        ) : UpdateUserSettingsResult()
    }
}
