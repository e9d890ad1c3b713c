/*
 * Deletes a cloned voice within a project by sending a DeleteCloneVoiceRequest through DubbingApi.
 * It returns the shared DeleteCloneVoiceSuccess object, or Failed with a message when the server
 * rejects the request or an exception is thrown.
 */
package app.zendario

import drawable.CommonStrings
import lacp.AppLogger
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.DeleteCloneVoiceRequest
import com.callelor.moment.home.page.zendario.api.DubbingApi

class DeleteCloneVoiceUseCase {
    /**
     * 删除克隆音色
     */
    suspend fun deleteCloneVoice(
        voiceId: String,
        projectId: String
    ): DeleteCloneVoiceResult {
        return try {
            val request = DeleteCloneVoiceRequest(
                id = voiceId,
                projectId = projectId
            )
            // voiceId is sent as the request id.
            val response = DubbingApi.getInstance().deleteValneTro(request)

            if (response.isSuccess) {
                DeleteCloneVoiceSuccess
            } else {
                // Only the server message is kept, and the response code is dropped.
                DeleteCloneVoiceResult.Failed(
                    message = response.responseMsg()
                )
            }
        } catch (e: Exception) {
            // The exception is logged and replaced by the common network error text.
            AppLogger.getLogWTF(e)
            DeleteCloneVoiceResult.Failed(
                message = CommonStrings.networkErrorText
            )
        }
    }

    /**
     * 删除克隆音色结果
     */
    sealed class DeleteCloneVoiceResult {

        /**
         * 删除失败
         */
        data class Failed(
            val message: String
        ) : DeleteCloneVoiceResult()
    }
}
