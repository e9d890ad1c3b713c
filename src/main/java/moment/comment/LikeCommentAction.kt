/*
 * Sends a like or unlike for one comment on the IO dispatcher, then applies the server's result to
 * state or reports the failure as a toast effect.
 */
package moment.comment

import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.isSuccess
import app.util2.StringResources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CommentViewModel.LikeCommentAction(
    commentId: String,
    isLiked: Boolean,
    parentId: String?
) {
    runCatching {
        withContext(Dispatchers.IO) {
            commentRepository.likeComment(commentId, isLiked)
        }
    }.onSuccess { response ->
        if (response.isSuccess) {
            val data = response.data
            val count = data?.likeCount
            // The server's liked flag wins; with no response data the requested value is kept and
            // likeCount stays null.
            val finalLiked = data?.isLiked ?: isLiked
            applyLikeResult(
                commentId = commentId,
                parentId = parentId,
                likeCount = count,
                isLiked = finalLiked
            )
        } else {
            _events.tryEmit(CommentEffect.ShowToast(response.msg.toString()))
        }
    }.onFailure { error ->
        val msg = StringResources.getString(StringResIds.common_operation_failed)
        // A thrown exception gets a generic localized message, since there is no server message to
        // show.
        _events.tryEmit(CommentEffect.ShowToast(msg))
    }
}
