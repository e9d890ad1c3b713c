package app.story

import app.feedlike.LikeResult
import app.feedlike.Success
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import mers.PermissionType2

/**
 * Changes the item's visibility through submitVisibleType. On success it updates the local type,
 * refreshes the story, toasts and then calls onDone. On failure only the message reaches onFailed.
 */
suspend fun StoryFeedCardViewModel.feedItemVisibilityUpdate(
    visibilityUpdate: PermissionType2,
    onDone: () -> Unit,
    onFailed: (String) -> Unit
) {
    when (
        val result = feedItemMutationUseCase.submitVisibleType(
            target = interactionTarget,
            visibleType = visibilityUpdate.value,
        )
    ) {
        Success -> {
            visibleTypeFlow.value = visibilityUpdate.value
            val updatedStory = storyFeedItem.story.copy(visibleType = visibilityUpdate.value)
            onStoryRefreshCallBack?.invoke(updatedStory to false)
            ToastUtils2.shortToast(StringResources.getString(R.string.home_feed_visibility_changed, StringResources.getString(visibilityUpdate.labelRes)))
            onDone()
        }

        is LikeResult.Failed -> onFailed(result.message)
    }
}
