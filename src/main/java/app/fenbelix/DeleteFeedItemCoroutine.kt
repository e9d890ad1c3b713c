/*
 * Deletes the current feed item on the IO dispatcher and shows a toast with the outcome. On
 * success it also calls the listener with the item's type and id. With no listener set, only the
 * toast appears.
 */
package app.fenbelix

import app.feedlike.LikeResult
import app.feedlike.Success
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FenbeLixViewModel2.deleteFeedItem() {
    val story = buildFeedInteractionTarget()
    // Only the use case call runs on IO. The when below runs back on the caller's context.
    val result = withContext(Dispatchers.IO) {
        feedItemMutationUseCase.deleteItem(story)
    }
    when (result) {
        Success -> {
            ToastUtils2.shortToast(StringResources.getString(StringResIds.common_deleted))
            feedItemListener?.onPlaybackError(story.itemType, story.itemId)
        }

        is LikeResult.Failed -> {
            ToastUtils2.shortToast(result.message)
        }
    }
}
