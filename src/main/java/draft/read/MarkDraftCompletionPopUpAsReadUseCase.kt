/*
 * Marks a draft's completion pop-up as read, keyed by a draft id, a cluster id or both. Input is
 * checked locally first, then a single DraftApi call is made. Its success, server failure or
 * exception each map to one Result case.
 */
package draft.read

import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.DraftCompletionPopUpReadRequest
import com.callelor.moment.home.R
import com.callelor.moment.home.page.draft.DraftApi
import com.callelor.moment.home.page.draft.getInstance
import drawable.CommonStrings
import lacp.AppLogger

class MarkDraftCompletionPopUpAsReadUseCase {
    
    private val repository: DraftApi = DraftApi.getInstance()
    
    // 定义结果 Sealed Class
    sealed class Result {
        // Success carries no payload and is a plain class, so two instances are never equal; match
        // it with is.
        class Success : Result()
        data class Failed(val errorCode: Int, val message: String) : Result()
    }

    suspend fun execute(
        draftId: String = "",
        clusterId: String = ""
    ): Result {
        // The call fails only when both ids are blank. For example, draftId "" with clusterId "c1"
        // still sends a request.
        if (draftId.isBlank() && clusterId.isBlank()) {
            return Result.Failed(-1, StringResources.getString(R.string.home_ai_project_id_empty_toast))
        }
        return try {
            // Blank ids become null, so the request carries only the ids that were given; the
            // cluster id is sent as styleId.
            val request = DraftCompletionPopUpReadRequest(
                projectId = draftId.ifBlank { null },
                styleId = clusterId.ifBlank { null }
            )
            val response = repository.markCompletionPopUpRead(request)
            
            if (response.isSuccess()) {
                Result.Success()
            } else {
                val code = response.code ?: -1
                val msg = response.responseMsg()
                Result.Failed(code, msg)
            }
        } catch (e: Exception) {
            // Any exception, not only network ones, ends here and is reported with the network
            // error text.
            AppLogger.logE("标记草稿完成弹窗已读失败: ${e.message}", "MarkDraftCompletionPopUpAsReadUseCase")
            Result.Failed(-1, CommonStrings.networkErrorText)
        }
    }
}
