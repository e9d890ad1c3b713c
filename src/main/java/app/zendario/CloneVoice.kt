/*
 * Builds a clone-voice request from a recording URL and text ID, sends it, and maps the reply to a
 * sealed result. Coroutine cancellation is rethrown, while any other exception is logged and
 * reported as the generic network error text.
 */
package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.CloneVoiceRequest
import com.callelor.moment.common.bean.dubbing.CloneVoiceResponse
import com.callelor.moment.home.page.zendario.api.ApiInstanceHolder
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/**
 * 创建克隆音色请求。
 */
class CloneVoice {

    /**
     * 创建克隆音色。
     *
     * @param audioTextId 录音时朗读的推荐文本 ID
     * @param audioUrl 已上传的录音地址
     * @return 成功返回 Success(cloneVoiceId)，失败返回 Failure(message)
     */
    suspend fun cloneVoice(audioTextId: String, audioUrl: String): CloneVoiceResult {
        return try {
            val request = CloneVoiceRequest(audioTextId = audioTextId, audioUrl = audioUrl)
            val response = ApiInstanceHolder.getInstance().cloneVoice(request)
            // The nullable cast yields a null id when data is null; data of another type throws
            // and lands in the generic catch.
            val id = (response.data as CloneVoiceResponse?)?.id
            // A success reply with an empty id, such as "", still becomes Failure.
            if (response.isSuccess() && id != null && id.isNotEmpty()) {
                CloneVoiceResult.Success(id)
            } else {
                CloneVoiceResult.Failure(response.responseMsg())
            }
        } catch (e: CancellationException) {
            // Rethrowing lets cancellation reach the caller's scope instead of being reported as a
            // failure.
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            CloneVoiceResult.Failure(CommonStrings.networkErrorText)
        }
    }

    /** 创建克隆音色结果 */
    sealed class CloneVoiceResult {
        data class Failure(val message: String) : CloneVoiceResult()
        data class Success(val cloneVoiceId: String) : CloneVoiceResult()
    }
}
