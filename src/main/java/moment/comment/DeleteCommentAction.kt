/*
 * Deletes one comment on the server. On success it passes commentId and rootId to
 * applyCommentDeletion and emits a success toast. A rejected response and a thrown error each emit
 * a different toast instead.
 */
package moment.comment

import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import app.util2.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteCommentAction(
    private val viewModel: CommentViewModel,
    private val commentId: String,
    private val rootId: String,
) {
    suspend operator fun invoke() {
        // 在 IO 线程执行删除请求
        runCatching { withContext(Dispatchers.IO) { viewModel.commentRepository.deleteComment(commentId) } as BaseResponse<*> }
            .onSuccess { response ->
                if (response.isSuccess) {
                    viewModel.applyCommentDeletion(commentId, rootId)
                    viewModel.events.emit(CommentEffect.ShowToast(StringResources.getString(StringResIds.common_delete_success)))
                } else {
                    // Unlike the AI delete action, no fallback text is used here; the server's msg
                    // is shown converted to a string.
                    viewModel.events.emit(CommentEffect.ShowToast(response.msg.toString()))
                }
            }
            .onFailure {
                // Exceptions and failed casts end here and reuse the AI delete failure string.
                viewModel.events.emit(CommentEffect.ShowToast(
                    StringResources.getString(HomeStringResIds.home_ai_delete_failed)
                ))
            }
    }
}
