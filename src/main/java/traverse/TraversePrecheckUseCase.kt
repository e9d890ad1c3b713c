package traverse

import com.callelor.moment.common.bean.zendario.PrecheckStoryData
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance

class TraversePrecheckUseCase {
    /**
     * This is resolved through ZendaRioApi.instance on every access, not stored.
     */
    internal val api: ZendaRioApi
        get() = ZendaRioApi.instance

    /** Prechecks the traverse [submission]; every outcome comes back as a [PrecheckResult]. */
    suspend fun precheck(submission: TraversePendingSubmission): PrecheckResult =
        RewriteTraversePrecheckLambda(this, submission)()

    private companion object {
        const val TAG = "RewriteTraversePrecheckUseCase"
    }

    /**
     * Success carries the raw response, and Failed carries only an error code and message.
     */
    sealed class PrecheckResult {
        data class Success(val response: BaseResponse<PrecheckStoryData>) : PrecheckResult()
        data class Failed(val errorCode: Int, val message: String) : PrecheckResult()
    }
}
