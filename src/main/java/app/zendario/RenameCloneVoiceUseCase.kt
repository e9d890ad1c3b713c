/*
 * Renames a cloned voice through the DubbingApi instance and returns a RenameResult. A success
 * response gives the shared success object, and any other response gives RenameFailed with a
 * message. Cancellation is rethrown, while other exceptions are logged and become a network-error
 * failure.
 */
package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.RenameCloneVoiceRequest
import drawable.CommonStrings
import kotlinx.coroutines.CancellationException

class RenameCloneVoiceUseCase {

    suspend fun renameVoice(
        cloneVoiceId: String,
        name: String
    ): RenameResult {
        try {
            val request = RenameCloneVoiceRequest(
                voiceId = cloneVoiceId,
                title = name
            )
            val response = com.callelor.moment.home.page.zendario.api.DubbingApi.getInstance().renameValneTro(request)

            return if (response.isSuccess()) {
                // This is the top-level RenameVoiceSuccess object in this package.
                RenameVoiceSuccess
            } else {
                RenameResult.RenameFailed(
                    message = response.responseMsg()
                )
            }
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so without this rethrow the next catch would
            // swallow cancellation and report it as a network error.
            throw e
        } catch (e: Exception) {
            lacp.AppLogger.getLogWTF(e)
            return RenameResult.RenameFailed(
                message = CommonStrings.networkErrorText
            )
        }
    }

    sealed class RenameResult {
        data class RenameFailed(val message: String) : RenameResult()
    }
}
