/*
 * Fetches one story draft by project id from the draft repository and wraps the outcome in a
 * sealed result; on success the whole BaseResponse is passed on rather than just its data. A blank
 * id fails early with a localized toast message and code -1, without calling the repository.
 * Server failures keep their code and message, while thrown exceptions are logged and reported as
 * a network error.
 */
package draft.read

import app.globalchat.GlobalChatTestGroup
import lacp.AppLogger
import drawable.CommonStrings
import app.util2.StringResources
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.home.R
import com.callelor.moment.home.page.draft.DraftRepositoryProvider

/**
 * 获取故事草稿的 UseCase。
 */
class StoryDraftUseCase {

    sealed class StoryDraftResult {
        data class Success(val response: BaseResponse<DraftItem>) : StoryDraftResult()
        data class Failed(val errorCode: Int, val message: String) : StoryDraftResult()
    }

    suspend fun execute(
        projectId: String,
        draftId: String? = null
    ): StoryDraftResult {
        // isBlank also rejects whitespace-only ids such as "  ", not only empty ones.
        if (projectId.isBlank()) {
            return StoryDraftResult.Failed(
                errorCode = -1,
                message = StringResources.getString(R.string.home_ai_project_id_empty_toast),
            )
        }

        return try {
            val repository = DraftRepositoryProvider.getInstance()
            val response = repository.getDraftInfo(
                projectId = projectId,
                globalChatGroup = draftId ?: GlobalChatTestGroup.currentTestGroup(),
            )

            if (response.isSuccess()) {
                StoryDraftResult.Success(response)
            } else {
                StoryDraftResult.Failed(
                    errorCode = response.code ?: -1,
                    message = response.responseMsg(),
                )
            }
        } catch (e: Exception) {
            AppLogger.logE("获取故事草稿失败: ${e.message}", "GetStoryDraftUseCase")
            StoryDraftResult.Failed(-1, CommonStrings.networkErrorText)
        }
    }
}
