/*
 * Asks the API to mark a cloned voice public or private and reports the outcome as a sealed
 * result. Every failure result carries the same localized message, whether the server rejected the
 * change or the call threw. Coroutine cancellation is not turned into a result.
 */
package app.zendario

import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.dubbing.SetCloneVoiceVisibilityRequest
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.ApiInstanceHolder
import java.util.concurrent.CancellationException
import lacp.AppLogger

class SetVoiceVisibilityUseCase {

    sealed class SetVisibilityResult {
        /**
         * Holds the voice as the server returned it.
         */
        data class Success(val voice: VoiceItem) : SetVisibilityResult()
        data class Failed(val message: String) : SetVisibilityResult()
    }

    suspend fun setVisibility(voiceId: String, isPublic: Boolean): SetVisibilityResult {
        return try {
            val response = ApiInstanceHolder.getInstance().setValneTroVisibility(
                SetCloneVoiceVisibilityRequest(
                    id = voiceId,
                    isPublicPlaceholder = isPublic
                )
            )
            val voice = response.data
            // Success requires more than a success flag: the returned voice must exist, its id
            // must equal the requested id and its visibility flag must be non-null. A success
            // response missing any of these still counts as a failure.
            if (response.isSuccess && voice != null && voice.id == voiceId && voice.isPublicPlaceholder != null) {
                SetVisibilityResult.Success(voice)
            } else {
                SetVisibilityResult.Failed(
                    StringResources.getString(R.string.home_voice_visibility_save_failed)
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so the calling coroutine still stops; otherwise the generic catch below
            // would swallow cancellation into a Failed result.
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            SetVisibilityResult.Failed(
                StringResources.getString(R.string.home_voice_visibility_save_failed)
            )
        }
    }
}
