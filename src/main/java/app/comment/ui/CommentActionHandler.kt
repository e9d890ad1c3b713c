/*
 * Adapts a two-argument callback onto CommentViewModel, where mode decides whether the pair means
 * a login request, a pagination update, or a comment job launched in the view model's scope.
 */
package app.comment.ui

import androidx.lifecycle.viewModelScope
import app.comment.action.CommentAction
import kotlinx.coroutines.launch
import moment.comment.CommentJob
import moment.comment.CommentViewModel

private class CommentActionHandler(
    private val viewModel: CommentViewModel,
    private val mode: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (mode) {
            // The second argument must be a non-null String; a null fails on this cast.
            0 -> viewModel.requestLogin(first as CommentAction?, second as String)
            1 -> {
                // These casts are unchecked until runtime, so wrong argument types fail here.
                viewModel.canLoadMore = first as Boolean
                viewModel.page = (second as Number).toInt()
            }
            else -> viewModel.viewModelScope.launch { CommentJob(viewModel, first as String, second as String?)() }
        }
    }
}
