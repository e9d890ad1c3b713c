/*
 * Deletes one AI comment on the server and then updates the view model. The request runs on the IO
 * dispatcher inside runCatching, and each outcome emits exactly one toast through
 * viewModel.events.
 */
package moment.comment

import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.StringResources

class DeleteAiCommentAction(
    private val viewModel: CommentViewModel,
    private val commentId: String,
    private val rootId: String,
) {
    suspend operator fun invoke() {
        // 在 IO 线程执行删除请求
        runCatching { withContext(Dispatchers.IO) { viewModel.commentRepository.deleteComment(commentId) } as BaseResponse<*> }
            .onSuccess { response ->
                if (response.isSuccess) {
                    // The count is clamped at zero, so a delete while it is already 0 leaves it at
                    // 0 instead of -1.
                    viewModel.totalCommentCount = (viewModel.totalCommentCount - 1).coerceAtLeast(0L)
                    // Only authorInput changes in this copy; every other field keeps its current
                    // value until rebuildUiState is called next.
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        authorInput = null,
                    )
                    viewModel.rebuildUiState()
                    viewModel.events.emit(CommentEffect.ShowToast(StringResources.getString(StringResIds.common_delete_success)))
                } else {
                    viewModel.events.emit(CommentEffect.ShowToast(
                        response.responseMsg(StringResources.getString(HomeStringResIds.home_ai_delete_failed))
                    ))
                }
            }
            .onFailure {
                // A thrown exception, including a failed cast to BaseResponse, ends here with the
                // fixed failure text.
                viewModel.events.emit(CommentEffect.ShowToast(
                    StringResources.getString(HomeStringResIds.home_ai_delete_failed)
                ))
            }
    }
}
