/*
 * Fetches the story for replyId and, on success, emits navigation to its detail view with source
 * "comment_panel" and the target comment and reply ids; on error the result message is shown as a
 * short toast.
 */
package moment.comment

import app.navigation2.toNavigationAction
import app.state.model.StoryDetailInitParam
import app.toast.ToastUtils2
import story.StoryRepository
import miio.StoryResult

private suspend fun openCommentPanel(replyId: String, viewModel: CommentViewModel, targetCommentId: String, targetReplyId: String) {
    when (val result = StoryRepository().fetchStory(replyId, null)) {
        is StoryResult.Success -> {
            viewModel.navigationDispatcher.emit(
                    StoryDetailInitParam.fromStoryDetail("comment_panel", result.story, targetCommentId = targetCommentId, targetReplyId = targetReplyId).toNavigationAction(),
            )
        }

        is StoryResult.Error -> {
            ToastUtils2.shortToast(result.message)
        }
    }
}
