/*
 * Models comment actions as one sealed type: a reply, carrying the replied-to user and entry
 * point, or a like toggle.
 */
package app.comment.action

import msg.CommentUser
import moment.comment.CommentEntryPoint

sealed class CommentAction {
   data class ReplayAction(val rootId: String, val parentId: String, val replyToUser: CommentUser?, val entrance: CommentEntryPoint) : CommentAction()
   data class LikeAction(val commentId: String, val rootId: String?, val like: Boolean) : CommentAction()
}
