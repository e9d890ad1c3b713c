/*
 * Fetches the user's settings through SettingsApi and maps the outcome to a GetUserSettingsResult,
 * so callers branch on Success or Failed rather than on raw responses or exceptions. Server
 * rejections keep the response code and message, while other exceptions become Failed with no code
 * and the common network error text.
 */
package app.usersettings

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.setting.UserSettingsData
import com.callelor.moment.home.page.settings.api.SettingsApi
import drawable.CommonStrings
import java.util.concurrent.CancellationException
import lacp.AppLogger

class GetUserSettingsUseCase {

    companion object {
        private const val TAG = "GetUserSettingsUseCase"
    }

    suspend fun fetchUserSettings(): GetUserSettingsResult {
        return try {
            val response = SettingsApi.getInstance().getSettings()
            
            if (response.isSuccess) {
                val data = response.data
                
                // A response flagged as successful but with a null payload is still reported as
                // Failed with its code and message, because Success requires non-null data.
                if (data != null) {
                    GetUserSettingsResult.Success(data)
                } else {
                    GetUserSettingsResult.Failed(
                        errorCode = response.code,
                        message = response.responseMsg()
                    )
                }
            } else {
                GetUserSettingsResult.Failed(
                    errorCode = response.code,
                    message = response.responseMsg()
                )
            }
        } catch (e: CancellationException) {
            // Rethrowing cancellation lets the calling coroutine stop instead of receiving a
            // Failed result.
            throw e
        } catch (e: Exception) {
            AppLogger.logE("Get user settings failed: ${e.message}", TAG)
            GetUserSettingsResult.Failed(
                message = CommonStrings.networkErrorText
            )
        }
    }

    sealed class GetUserSettingsResult {
        data class Success(
            val data: UserSettingsData
        ) : GetUserSettingsResult()

        data class Failed(
            val errorCode: Int? = null,
            val message: String
        ) : GetUserSettingsResult()
    }
}
