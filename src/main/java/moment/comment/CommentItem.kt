package moment.comment

import msg.CommentDto

/**
 * 一条顶级评论 + 它下面展开的回复。
 */
data class CommentItem(
    val comment: CommentDto,
    val replies: List<CommentDto>,
    val expandedCount: Int,
    val hasMoreReplies: Boolean,
    val isLoadingMoreReplies: Boolean,
    val highlight: Boolean,
    val highlightedReplyId: String?,
)
