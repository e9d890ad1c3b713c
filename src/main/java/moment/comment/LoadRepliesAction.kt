/*
 * Fetches one page of replies under a parent comment on the IO dispatcher and merges them into the
 * supplied list by comment id. It then writes the list, next cursor, reply count and shown counts
 * back into the view model. Paging resumes from the cursor stored for the parent in
 * replyNextCursorMap, so repeated calls move forward. Each outcome clears the parent's
 * loadingReplies entry and calls rebuildUiState, and error responses or thrown exceptions end in a
 * toast.
 */
package moment.comment

import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import msg.CommentDto

internal suspend fun loadReplies(viewModel: CommentViewModel, sessionId: String, parentCommentId: String, pageSize: Int, initialReplies: MutableList<CommentDto>) {
    // A missing cursor for this parent is passed as null; runCatching sends any thrown exception
    // to the onFailure branch.
    val result = runCatching { withContext(Dispatchers.IO) { viewModel.commentRepository.getReplies(viewModel.itemType, viewModel.storyId, parentCommentId, viewModel.replyNextCursorMap[parentCommentId], pageSize, sessionId) } }
    result.onSuccess { response ->
        viewModel.loadingReplies.remove(parentCommentId)
        if (response.isSuccess) {
            val page = viewModel.commentRepository.toCommentPage(response)
            // initialReplies is changed in place and later stored as the parent's reply list, so
            // the caller's list and the map entry are the same object.
            val replies = initialReplies
            // Merge fetched replies by id: known ids are replaced in place, new ones are appended.
            val replyIndex = replies.withIndex().mapNotNull { indexedValue -> indexedValue.value.commentId?.let { replyId -> replyId to indexedValue.index } }.toMap(mutableMapOf<String, Int>())
            page.comments.forEach { reply ->
                val replyId = reply.commentId ?: return@forEach
                val existingIndex = replyIndex[replyId]
                if (existingIndex != null) {
                    replies[existingIndex] = reply
                } else {
                    replies += reply
                    replyIndex[replyId] = replies.lastIndex
                }
                // authorId is taken from the first isAuthor reply that has a user id and is never
                // overwritten once set.
                if (viewModel.authorId == null && reply.isAuthor) {
                    val authorId = reply.user?.userId
                    if (authorId != null) {
                        viewModel.authorId = authorId
                    }
                }
            }
            viewModel.repliesMap[parentCommentId] = replies
            // With hasNext false the cursor becomes null, so the next call asks from the start.
            viewModel.replyNextCursorMap[parentCommentId] = if (page.hasNext) page.nextCursor else null
            // Example: the server total is 12 but 14 replies are held, so the target is 14.
            val targetReplyCount = maxOf(page.total.toInt(), replies.size)
            val parentIndex = viewModel.rootComments.indexOfFirst { comment -> comment.commentId == parentCommentId }
            if (parentIndex >= 0) {
                val parentComment = viewModel.rootComments[parentIndex]
                if (parentComment.replyCount != targetReplyCount) {
                    viewModel.rootComments[parentIndex] = parentComment.copy(replyCount = targetReplyCount)
                }
            }
            // Example: desired 5, target 14 and 3 replies held gives 3; with no entry, every
            // loaded reply is shown.
            val desiredCount = (viewModel.replyDesiredCountMap[parentCommentId] ?: replies.size).coerceAtMost(targetReplyCount).coerceAtMost(replies.size)
            viewModel.replyDesiredCountMap[parentCommentId] = desiredCount
            viewModel.replyExpandedCountMap[parentCommentId] = desiredCount
            viewModel.rebuildUiState()
        } else {
            viewModel.events.emit(CommentEffect.ShowToast(response.msg.toString()))
            viewModel.rebuildUiState()
        }
    }.onFailure {
        viewModel.loadingReplies.remove(parentCommentId)
        viewModel.events.emit(CommentEffect.ShowToast(StringResources.getString(StringResIds.`common_load_failed`)))
        viewModel.rebuildUiState()
    }
}
