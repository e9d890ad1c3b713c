/*
 * Extension helpers that read a CommentDto's content list: only the first item decides the
 * copy-story type and info, while the plain-text form joins every item's text.
 */
package msg

const val COMMENT_CONTENT_TYPE_TEXT = "text"
const val COMMENT_CONTENT_TYPE_TRAVERSE_STORY = "traverse_story"
const val COMMENT_CONTENT_TYPE_COPY_STORY = "copy_story"

val CommentDto.copyStoryInfo: CopyStoryInfo?
    get() = content?.firstOrNull()?.copyStoryInfo

fun CommentDto.isCopyStoryType(): Boolean {
    val type = content?.firstOrNull()?.type
    // Both copy_story and traverse_story count here, while a null or empty content list gives
    // false.
    return type == COMMENT_CONTENT_TYPE_COPY_STORY || type == COMMENT_CONTENT_TYPE_TRAVERSE_STORY
}

// Joins the text of all items; a missing list or item text contributes nothing.
private fun renderCommentText(items: List<CommentItem?>?): String {
    if (items.isNullOrEmpty()) return ""
    val builder = StringBuilder()
    for (item in items) {
        // Texts are joined with no separator, so "Hi" and " there" give "Hi there".
        builder.append(item?.text ?: "")
    }
    return builder.toString()
}

fun CommentDto.renderPlainText(): String {
    return renderCommentText(content)
}
