/*
 * Sends a report with the trimmed reason on the IO dispatcher. On success it logs the report with
 * a resolved comment level, parent id and author, then hides and deletes the comment locally and
 * shows a success toast. A failed response shows the server message, while a thrown exception
 * shows a generic failure toast.
 */
package moment.comment

import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportComment(viewModel: CommentViewModel, commentId: String, content: String, sessionId: String, targetCommentId: String?, targetCommentLevel: String?, targetUserId: String?, eventSource: String?) {
    runCatching { withContext(Dispatchers.IO) { viewModel.commentRepository.reportComment(commentId, content.trim(), sessionId) } }.onSuccess { response ->
        if (response.isSuccess) {
            val resolvedCommentInfo = viewModel.resolveCommentLevel(commentId, targetCommentId)
            // Without an explicit or resolved level, a distinct parent comment id means a second-level comment.
            val resolvedLevel = targetCommentLevel ?: resolvedCommentInfo?.commentType ?: if (targetCommentId.isNullOrEmpty() || targetCommentId == commentId) "first_level" else "second_level"
            // The parent id is logged only for second-level comments. For a first-level one it is
            // null even if a targetCommentId was passed.
            val resolvedTargetLevelCommentId = if (resolvedLevel == "second_level") targetCommentId else null
            val resolvedCommentAuthorId = targetUserId ?: resolvedCommentInfo?.authorId
            // The logged reason is the untrimmed content, while the request above sent the trimmed
            // text.
            viewModel.logCommentReportSuccess(
                    commentId = commentId,
                    commentLevel = resolvedLevel,
                    targetCommentId = resolvedTargetLevelCommentId,
                    targetCommentAuthorId = resolvedCommentAuthorId,
                    reason = content,
                    source = eventSource,
            )
            // The id is added to hiddenCommentIds as well as passed to applyCommentDeletion, which
            // also gets the parent id to locate a reply.
            viewModel.hiddenCommentIds += commentId
            viewModel.applyCommentDeletion(commentId, targetCommentId, showDeleteToast = true)
            viewModel.events.emit(CommentEffect.ShowToast(StringResources.getString(HomeStringResIds.`home_comment_report_success`)))
        } else {
            viewModel.events.emit(CommentEffect.ShowToast(response.msg.toString()))
        }
    }.onFailure {
        viewModel.events.emit(CommentEffect.ShowToast(StringResources.getString(HomeStringResIds.`home_comment_submit_failed`)))
    }
}
