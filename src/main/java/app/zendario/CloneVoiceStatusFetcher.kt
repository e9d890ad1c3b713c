/*
 * Looks up the status of one cloned voice by its voiceId through the shared dubbing API instance
 * and returns a CloneVoiceStatusResult; any thrown Exception is logged and turned into Failed with
 * the shared network error text, so the call hands back a result instead of throwing it.
 */
package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.CloneVoiceStatusResponse
import com.callelor.moment.home.page.zendario.api.ApiInstanceHolder
import drawable.CommonStrings
import lacp.AppLogger

class CloneVoiceStatusFetcher {
    // 克隆声音状态获取结果的密封类
    sealed class CloneVoiceStatusResult {
        data class Success(val data: CloneVoiceStatusResponse) : CloneVoiceStatusResult()
        data class Failed(val message: String) : CloneVoiceStatusResult()
    }

    /**
     * 请求克隆voiceId状态
     */
    suspend fun fetchCloneVoiceStatus(voiceId: String): CloneVoiceStatusResult {
        return try {
            val dubbingApi = ApiInstanceHolder.getInstance()
            val response = dubbingApi.fetchValneTroStatus(voiceId)
            val cloneVoiceStatusResponse = response.data
            // A success status with null data is still treated as Failed, carrying the response's
            // own message rather than the network error text.
            if (response.isSuccess() && cloneVoiceStatusResponse != null) {
                CloneVoiceStatusResult.Success(cloneVoiceStatusResponse)
            } else {
                // 返回错误码或空数据
                CloneVoiceStatusResult.Failed(response.responseMsg())
            }
        } catch (e: Exception) {
            // 捕获网络异常或其他异常
            AppLogger.getLogWTF(e)
            CloneVoiceStatusResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
