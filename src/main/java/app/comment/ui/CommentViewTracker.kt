/*
 * Reports a comment_view analytics event at most once per comment type and id, using the seen set
 * as the record of what was already reported. Blank comment ids are ignored.
 */
package app.comment.ui

import androidx.compose.runtime.snapshots.SnapshotStateSet
import analytics.Analytics

class CommentViewTracker(
    private val seenKeys: SnapshotStateSet<String>,
    private val storyId: String,
    private val authorId: String?,
    private val currentPage: String,
    private val requestId: String?,
) : (String, String?, String) -> Unit {
    override fun invoke(commentId: String, parentCommentId: String?, commentType: String) {
        if (commentId.isBlank()) return
        // Type and id together form the key, so one id seen under two types reports twice; add
        // returns false for a key already present.
        val key = "$commentType#$commentId"
        if (!seenKeys.add(key)) return
        if (commentId.isBlank()) return
        val eventBuilder = Analytics.createEvent("comment_view", "group_id", storyId)
        // A null authorId is sent as an empty string, while a null or blank requestId or
        // parentCommentId is left out of the event.
        eventBuilder.putString("author_id", authorId ?: "")
        eventBuilder.putString("current_page", currentPage)
        requestId?.takeIf { it.isNotBlank() }?.let { eventBuilder.putString("req_id", it) }
        eventBuilder.putString("comment_type", commentType)
        eventBuilder.putString("comment_id", commentId)
        parentCommentId?.takeIf { it.isNotBlank() }?.let { eventBuilder.putString("parent_comment_id", it) }
        eventBuilder.report()
    }
}
