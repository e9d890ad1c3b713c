/*
 * Optional starting inputs, all null by default: story and item ids, item type, a comment id, a
 * preloaded page and author input.
 */
package app.comment

import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import msg.CommentPage

data class CommentInitParam(
    val baseStoryId: String? = null,
    val itemType: Int? = null,
    val itemId: String? = null,
    val commentId: String? = null,
    val preloadedCommentPage: CommentPage? = null,
    val authorInput: AuthorInfo? = null
)
