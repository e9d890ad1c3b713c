package app.zendario

import com.callelor.moment.common.bean.dubbing.CancelCloneVoiceRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.ApiInstanceHolder
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/**
 * 取消音色克隆请求。
 */
class CancelCloneVoice {

    /**
     * 取消音色克隆。
     *
     * @param cloneVoiceId 要取消的克隆音色 ID
     * @return 成功返回 Success，失败返回 Failed(message)
     */
    suspend fun cancelCloneVoice(cloneVoiceId: String): CancelCloneVoiceResult {
        return try {
            val request = CancelCloneVoiceRequest(id = cloneVoiceId)
            val response = ApiInstanceHolder.getInstance().cancelValneTro(request)
            if (response.isSuccess()) {
                // CancelCloneVoiceSuccess is declared top-level in its own file; as a sealed subclass
                // it must stay in this package.
                CancelCloneVoiceSuccess
            } else {
                CancelCloneVoiceResult.Failed(response.responseMsg())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Every other exception is logged and reported as the generic network error text, never
            // rethrown.
            AppLogger.getLogWTF(e)
            CancelCloneVoiceResult.Failed(CommonStrings.networkErrorText)
        }
    }

    /** 取消克隆结果 */
    sealed class CancelCloneVoiceResult {
        data class Failed(val message: String) : CancelCloneVoiceResult()
    }
}
