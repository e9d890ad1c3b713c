/*
 * Fetches the clone-audio text through the shared dubbing API instance and turns either the
 * returned response or a thrown Exception into a CloneAudioTextResult, so callers branch on
 * Success or Failed instead of catching errors; as a suspend function it must be called from a
 * coroutine.
 */
package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.CloneAudioTextData
import drawable.CommonStrings
import lacp.AppLogger

class CloneAudioTextFetcher {
    // 克隆音频文本获取结果的密封类
    sealed class CloneAudioTextResult {
        data class Success(val data: CloneAudioTextData) : CloneAudioTextResult()
        data class Failed(val message: String) : CloneAudioTextResult()
    }

    /**
     * 请求克隆音频文本
     */
    suspend fun requestCloneAudioText(): CloneAudioTextResult {
        return try {
            val dubbingApi = com.callelor.moment.home.page.zendario.api.ApiInstanceHolder.getInstance()
            val response = dubbingApi.fetchCloneAudioText()
            val cloneAudioTextData = response.data
            // Success needs both a success status and non-null data; a success response with null
            // data still becomes Failed with the response message.
            if (response.isSuccess() && cloneAudioTextData != null) {
                CloneAudioTextResult.Success(cloneAudioTextData)
            } else {
                // 返回错误码或空数据
                CloneAudioTextResult.Failed(response.responseMsg())
            }
        } catch (e: Exception) {
            // 捕获网络异常或其他异常
            AppLogger.getLogWTF(e)
            CloneAudioTextResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
