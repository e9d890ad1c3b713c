/*
 * Fetches drafts for a list of project IDs in one repository call and turns every outcome into a
 * DraftBatchResult, so callers never see an exception. The request pairs the IDs with the current
 * global chat test group and goes through the shared DraftRepositoryProvider instance's
 * saveDraftBatch.
 */
package draft.read

import app.globalchat.GlobalChatTestGroup
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.DraftBatchRequest
import com.callelor.moment.home.page.draft.DraftRepositoryProvider
import drawable.CommonStrings
import lacp.AppLogger

class BatchDraftUseCase {

    companion object {
        private const val TAG = "BatchDraftUseCase"
    }

    /**
     * 获取批量草稿
     * @param projectIds 项目ID列表
     * @return 批量草稿结果
     */
    suspend fun fetchBatchDrafts(projectIds: List<String>): DraftBatchResult {
        return try {
            // Builds a Throwable only to record its stack trace, logging who called this and on
            // which thread without throwing anything.
            AppLogger.logD(
                "drafts/batch call stack, count=${projectIds.size}, projectIds=$projectIds, thread=${Thread.currentThread().name}\n${Throwable("drafts/batch caller").stackTraceToString()}",
                TAG
            )
            val request = DraftBatchRequest(
                projectIds = projectIds,
                globalChatGroup = GlobalChatTestGroup.currentTestGroup()
            )
            val response = DraftRepositoryProvider.getInstance().saveDraftBatch(request)

            if (response.isSuccess && response.data != null) {
                // Data is already checked as non-null, so only a missing drafts map is defaulted.
                // A response with data but no drafts gives Success holding an empty map.
                val drafts = response.data!!.drafts ?: emptyMap()
                AppLogger.logD("Successfully got batch drafts, count: ${drafts.size}", TAG)
                DraftBatchResult.Success(drafts)
            } else {
                // responseMsg supplies the caller-facing text, while the log keeps the raw code
                // and msg.
                val errorMsg = response.responseMsg()
                AppLogger.logE("Failed to get batch drafts, code: ${response.code}, msg: ${response.msg}", TAG)
                DraftBatchResult.Error(errorMsg, response.code)
            }
        } catch (e: Exception) {
            AppLogger.logE("Error getting batch drafts: ${e.message}", TAG)
            AppLogger.getLogWTF(e)
            // No error code is passed, so errorCode keeps its null default. A thrown failure can
            // be told apart from a server rejection.
            DraftBatchResult.Error(CommonStrings.networkErrorText)
        }
    }
}
