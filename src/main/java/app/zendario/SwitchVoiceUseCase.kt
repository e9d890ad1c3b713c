/*
 * Switches the voices used by a dubbing project. The project id and voice overrides are checked
 * locally, then sent through the repository's API, and the returned dubbing info is wrapped in a
 * sealed result. Validation failures return localized messages without a network call, server
 * failures use the response message, and thrown exceptions are logged and reported with the
 * network error text.
 */
package app.zendario

import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.dubbing.SwitchVoiceRequest
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.DubbingRepository
import drawable.CommonStrings
import lacp.AppLogger

class SwitchVoiceUseCase(
    private val repository: DubbingRepository = DubbingRepository()
) {

    sealed class SwitchVoiceResult {
        data class Success(val dubbingInfo: DubbingInfo) : SwitchVoiceResult()
        data class Failed(val message: String) : SwitchVoiceResult()
    }

    /**
     * voiceConfig is passed unchanged as the request's voice overrides; being a LinkedHashMap, it
     * keeps insertion order.
     */
    suspend fun switchVoice(
        projectId: String,
        voiceConfig: LinkedHashMap<String, String>
    ): SwitchVoiceResult {
        if (projectId.isBlank()) {
            return SwitchVoiceResult.Failed(
                StringResources.getString(R.string.home_ai_project_id_empty_toast)
            )
        }
        if (voiceConfig.isEmpty()) {
            return SwitchVoiceResult.Failed(
                StringResources.getString(R.string.home_ai_voice_config_required)
            )
        }

        return try {
            val response = repository.api.switchVoice(
                SwitchVoiceRequest(
                    projectId = projectId,
                    voiceOverrides = voiceConfig
                )
            )
            val dubbingInfo = response.data
            // A success response without data is treated as a failure.
            if (response.isSuccess && dubbingInfo != null) {
                SwitchVoiceResult.Success(dubbingInfo)
            } else {
                SwitchVoiceResult.Failed(response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            SwitchVoiceResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
