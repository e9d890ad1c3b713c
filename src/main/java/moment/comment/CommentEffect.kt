/*
 * Comment effects: scrolling to a comment within its root, or showing a toast.
 */
package moment.comment

sealed class CommentEffect {
    data class ScrollToComment(val commentId: String, val rootId: String) : CommentEffect()
    data class ShowToast(val message: String) : CommentEffect()
}
