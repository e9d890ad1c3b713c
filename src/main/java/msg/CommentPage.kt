/*
 * Page result with a non-null comment list, total, next-page flag and cursor.
 */
package msg

data class CommentPage(
    val total: Long,
    val comments: List<CommentDto>,
    val hasNext: Boolean,
    val nextCursor: Int
)
