/*
 * Marks one draft as read through DraftApi and turns every outcome into a Result. A blank id fails
 * locally before any request is sent. A non-success response becomes Failed with the server's code
 * and message. A thrown exception is logged and reported as a network error.
 */
package draft.read

import app.util2.StringResources
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.MarkDraftAsReadRequest
import com.callelor.moment.home.R
import com.callelor.moment.home.page.draft.DraftApi
import com.callelor.moment.home.page.draft.getInstance
import drawable.CommonStrings
import lacp.AppLogger

class MarkDraftAsReadUseCase {
    
    private val repository: DraftApi = DraftApi.getInstance()
    
    sealed class Result {
        data class Success(val response: BaseResponse<EmptyBean>) : Result()
        data class Failed(val errorCode: Int, val message: String) : Result()
    }

    suspend fun markAsRead(draftId: String): Result {
        // Whitespace-only ids also count as blank, so they fail with code -1 and no request is
        // made.
        if (draftId.isBlank()) {
            return Result.Failed(-1, StringResources.getString(R.string.home_ai_project_id_empty_toast))
        }
        return try {
            val response = repository.markDraftAsRead(MarkDraftAsReadRequest(projectId = draftId))
            if (response.isSuccess()) {
                Result.Success(response)
            } else {
                // A null server code becomes -1, the same code used for local and exception
                // failures.
                Result.Failed(response.code ?: -1, response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("标记草稿为已读失败: ${e.message}", "MarkDraftAsReadUseCase")
            Result.Failed(-1, CommonStrings.networkErrorText)
        }
    }
}
