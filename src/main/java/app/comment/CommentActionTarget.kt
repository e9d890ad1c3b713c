/*
 * Bundles a comment with its thread root and two flags about it.
 */
package app.comment

import msg.CommentDto

data class CommentActionTarget(
    val comment: CommentDto,
    val rootId: String?,
    val isRoot: Boolean,
    val isCurrentUserStoryAuthor: Boolean = false
)
