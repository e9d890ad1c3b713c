package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.RenameCloneVoiceRequest
import drawable.CommonStrings

class RenameCloneVoiceUseCase {

    /**
     * Runs on the caller's dispatcher. A failure keeps only a message, with no error code or
     * throwable.
     */
    suspend fun renameVoice(
        voiceId: String,
        newTitle: String
    ): RenameResult {
        try {
            val request = RenameCloneVoiceRequest(
                voiceId = voiceId,
                title = newTitle
            )
            val response = com.callelor.moment.home.page.zendario.api.ApiInstanceHolder.getInstance().renameVoice(request)

            return if (response.isSuccess()) {
                // This is the top-level Success object in this package.
                Success
            } else {
                RenameResult.Failed(
                    message = response.responseMsg()
                )
            }
        } catch (e: Exception) {
            lacp.AppLogger.getLogWTF(e)
            return RenameResult.Failed(
                message = CommonStrings.networkErrorText
            )
        }
    }

    sealed class RenameResult {
        data class Failed(val message: String) : RenameResult()
    }
}
