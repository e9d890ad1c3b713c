/*
 * Fetches the draft-completion pop-ups for the current global chat test group from the shared
 * draft repository, and folds every outcome into a sealed result so callers never see an
 * exception. A server error keeps its code and message. Any thrown exception is logged and becomes
 * a generic network-error failure with code -1.
 */
package draft.read

import app.globalchat.GlobalChatTestGroup
import lacp.AppLogger
import drawable.CommonStrings
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.DraftCompletionPopUp
import com.callelor.moment.home.page.draft.DraftRepositoryProvider

/**
 * 获取草稿完成弹窗的 UseCase。
 */
class GetDraftCompletionPopUpUseCase {

    sealed class DraftCompletionPopUpResult {
        data class Success(val data: List<DraftCompletionPopUp>) : DraftCompletionPopUpResult()
        data class Failed(val errorCode: Int, val message: String) : DraftCompletionPopUpResult()
    }

    suspend fun execute(): DraftCompletionPopUpResult {
        return try {
            val repository = DraftRepositoryProvider.getInstance()
            val testGroup = GlobalChatTestGroup.currentTestGroup()
            val response = repository.getCompletionPopUp(testGroup)

            if (response.isSuccess()) {
                val data = response.data
                // A successful response whose data or popUps is null still counts as success and
                // yields an empty list.
                DraftCompletionPopUpResult.Success(data = data?.popUps ?: emptyList())
            } else {
                DraftCompletionPopUpResult.Failed(
                    errorCode = response.code ?: -1,
                    message = response.responseMsg(),
                )
            }
        } catch (e: Exception) {
            AppLogger.logE("获取草稿完成弹窗失败: ${e.message}", "GetDraftCompletionPopUpUseCase")
            DraftCompletionPopUpResult.Failed(-1, CommonStrings.networkErrorText)
        }
    }
}
