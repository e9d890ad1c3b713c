/*
 * Deletes the view model's current interaction target through its mutation use case off the main
 * thread, then reports the outcome with a toast; a successful delete also notifies the tracking
 * reporter.
 */
package app.story

import app.feedlike.LikeResult
import app.feedlike.Success
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteFeedItemCoroutine(private val viewModel: StoryFeedCardViewModel) {
    suspend fun run() {
        val target = viewModel.interactionTarget
        val localRepo = viewModel.feedItemMutationUseCase
        // Only the delete runs on the IO dispatcher; the toasts below run back in the caller's
        // context.
        val outcome = withContext(Dispatchers.IO) {
            localRepo.deleteItem(target)
        }
        when (outcome) {
            Success -> {
                ToastUtils2.shortToast(StringResources.getString(StringResIds.common_deleted))
                // Skipped when trackingReporter is null.
                viewModel.trackingReporter?.onPlaybackError(target.itemType, target.itemId)
            }
            is LikeResult.Failed -> {
                ToastUtils2.shortToast(outcome.message)
            }
        }
    }
}
