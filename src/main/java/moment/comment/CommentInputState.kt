/*
 * Input state that defaults to a primary comment from the bottom entrance, with no reply target.
 */
package moment.comment

data class CommentInputState(
    val mode: CommentKind = CommentKind.PRIMARY,
    val rootId: String? = null,
    val parentId: String? = null,
    val replyToUserId: String? = null,
    val replyToNickname: String? = null,
    val entrance: CommentEntryPoint = CommentEntryPoint.BOTTOM,
)
