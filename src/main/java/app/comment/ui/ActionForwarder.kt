/*
 * Forwards each like action it receives to the view model's handleLikeAction, unchanged.
 */
package app.comment.ui

import app.comment.action.CommentAction
import moment.comment.CommentViewModel

class ActionForwarder(
    private val viewModel: CommentViewModel
) : (CommentAction.LikeAction) -> Unit {
    override fun invoke(action: CommentAction.LikeAction) {
        viewModel.handleLikeAction(action)
    }
}
