/*
 * Deletes one draft by ID and reports the outcome as a DeleteDraftResult instead of throwing. A
 * blank ID is rejected before any repository call. TopBannerDialogHandler2 records the ID only
 * after a successful response.
 */
package draft.read

import app.compose5.TopBannerDialogHandler2
import app.util2.StringResources
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.R
import com.callelor.moment.home.page.draft.DraftRepositoryProvider
import drawable.CommonStrings
import lacp.AppLogger

/**
 * @brief 删除单个草稿的 UseCase
 */
class DeleteDraftUseCase {

    /**
     * @brief 删除草稿结果
     */
    sealed class DeleteDraftResult {
        /**
         * @brief 删除成功
         */
        data class Success(val response: BaseResponse<EmptyBean>) : DeleteDraftResult()

        /**
         * @brief 删除失败
         */
        data class Failed(val errorCode: Int, val message: String) : DeleteDraftResult()
    }

    /**
     * @brief 删除草稿
     * @param id 草稿ID
     */
    suspend fun deleteDraft(id: String): DeleteDraftResult {
        // isBlank catches both empty and whitespace-only IDs. They fail with code -1 and a
        // localized message, and no request is sent.
        if (id.isBlank()) {
            return DeleteDraftResult.Failed(-1, StringResources.getString(R.string.home_ai_project_id_empty_toast))
        }

        return try {
            val response = DraftRepositoryProvider.getInstance().deleteDrafts(id)

            if (response.isSuccess) {
                // This runs only on success, so a failed or thrown deletion never marks the ID.
                TopBannerDialogHandler2.markDraftDeleted(id)
                DeleteDraftResult.Success(response)
            } else {
                // A null server code becomes -1, the same code used for a blank ID and an
                // exception. Only the message distinguishes these cases.
                DeleteDraftResult.Failed(response.code ?: -1, response.responseMsg())
            }

        } catch (e: Exception) {
            AppLogger.logE("删除草稿失败: ${e.message}", "DeleteDraftUseCase")
            DeleteDraftResult.Failed(-1, CommonStrings.networkErrorText)
        }
    }
}
