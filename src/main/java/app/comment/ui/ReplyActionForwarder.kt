/*
 * Forwards each reply action it receives to the view model's prepareReply, unchanged.
 */
package app.comment.ui

import app.comment.action.CommentAction
import moment.comment.CommentViewModel

class ReplyActionForwarder(
    private val viewModel: CommentViewModel
) : (CommentAction.ReplayAction) -> Unit {
    override fun invoke(action: CommentAction.ReplayAction) {
        viewModel.prepareReply(action)
    }
}
