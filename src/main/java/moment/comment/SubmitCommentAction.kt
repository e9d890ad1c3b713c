/*
 * Builds a create-comment request from the input state, sends it on the IO dispatcher, and
 * reconciles the optimistic pending comment identified by localCommentId with the result. A failed
 * response or a thrown error removes the placeholder and shows a toast. A successful response
 * swaps the placeholder for the server comment, or inserts the comment if no placeholder matches,
 * then asks the UI to scroll to it. Both response outcomes log a comment_publish_result analytics
 * event.
 */
package moment.comment

import analytics.AppLogEventBuilder
import app.comment.CommentRepository
import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import lacp.LogUtils
import msg.CreateCommentRequest

internal suspend fun CommentViewModel.SubmitCommentAction(
    itemId: String,
    text: String,
    inputState: CommentInputState,
    localCommentId: String,
    groupId: String,
    commentType: String
) {
    val itemType = this.itemType
    val items = listOf(msg.CommentItem(type = "text", text = text))
    val request = CreateCommentRequest(
        itemType = itemType,
        itemId = itemId,
        content = items,
        rootId = inputState.rootId,
        parentId = inputState.parentId,
        replyToUserId = inputState.replyToUserId,
        localCommentId = localCommentId
    )
    // Only the repository call runs inside runCatching; exceptions raised while applying the
    // result in onSuccess are not caught here.
    runCatching {
        withContext(Dispatchers.IO) {
            commentRepository.createComment(request)
        }
    }.onSuccess { response ->
        val data = response.data
        // Prefers the id echoed by the server so the matching placeholder is removed or replaced,
        // and falls back to the caller's id.
        val localId = data?.localCommentId ?: localCommentId
        if (!response.isSuccess) {
            removePendingComment(localId)
            LogUtils.error("CommentViewModel", "submitComment failed: ${response.msg}")
            _uiState.value = _uiState.value.copy(hasMoreRoots = false)
            _events.tryEmit(CommentEffect.ShowToast(response.msg.toString()))

            AppLogEventBuilder.newEvent("comment_publish_result", "group_id", groupId)
                .addString("author_id", authorId.orEmpty())
                .addString("current_page", currentPage)
                .addString("comment_id", data?.comment?.commentId.orEmpty())
                .apply { requestId?.takeIf { it.isNotBlank() }?.let { addString("req_id", it) } }
                .apply {
                    // The parent comment id is logged only for replies that have a non-blank
                    // rootId.
                    if (inputState.mode == CommentKind.REPLY) {
                        inputState.rootId?.takeIf { it.isNotBlank() }?.let { addString("parent_comment_id", it) }
                    }
                }
                .addString("comment_type", commentType)
                .addString("comment_publish_entrance", inputState.entrance.value)
                .addString("comment_status", data?.comment?.status)
                .send()
            // Stops here so the success handling and the second analytics event below do not run.
            return@onSuccess
        }
        // A null sanitized comment means nothing can replace the placeholder, so it is removed
        // instead.
        val comment = CommentRepository.sanitizeComment(data?.comment)
        if (comment != null) {
            val newComment = comment.copy(
                localCommentId = localId,
                isPending = false
            )
            // Short-circuits: a pending root is tried first, then a pending reply, and only if
            // neither matched is the comment added as new.
            if (!replacePendingRoot(localId, newComment) &&
                !replacePendingReply(localId, newComment)
            ) {
                handleCommentCreated(newComment)
            }
            val commentId = newComment.commentId.orEmpty()
            if (commentId.isNotBlank()) {
                // Scrolling needs a non-blank server id; the root id sent with the scroll effect
                // comes from targetRootId.
                val rootId = targetRootId(newComment)
                _events.tryEmit(
                    CommentEffect.ScrollToComment(
                        commentId = commentId,
                        rootId = rootId
                    )
                )
            }
        } else {
            removePendingComment(localId)
        }

        _uiState.update { it.copy(hasMoreRoots = false, totalCount = totalCount) }

        AppLogEventBuilder.newEvent("comment_publish_result", "group_id", groupId)
            .addString("author_id", authorId.orEmpty())
            .addString("current_page", currentPage)
            .addString("comment_id", data?.comment?.commentId.orEmpty())
            .apply { requestId?.takeIf { it.isNotBlank() }?.let { addString("req_id", it) } }
            .apply {
                if (inputState.mode == CommentKind.REPLY) {
                    inputState.rootId?.takeIf { it.isNotBlank() }?.let { addString("parent_comment_id", it) }
                }
            }
            .addString("comment_type", commentType)
            .addString("comment_publish_entrance", inputState.entrance.value)
            .addString("comment_status", data?.comment?.status)
            .send()
    }.onFailure { error ->
        removePendingComment(localCommentId)
        // A thrown error has no response, so a fixed localized message is shown instead of a
        // server message.
        val errorMsg = StringResources.getString(R.string.home_comment_send_failed)
        LogUtils.error("CommentViewModel", "submitComment error: $errorMsg")
        _uiState.update { it.copy(hasMoreRoots = false) }
        _events.tryEmit(CommentEffect.ShowToast(errorMsg))
    }
}
