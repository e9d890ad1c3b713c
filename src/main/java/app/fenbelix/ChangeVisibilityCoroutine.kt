package app.fenbelix

import app.feedlike.LikeResult
import app.feedlike.Success
import app.toast.ToastUtils2
import app.util2.StringResources
import mers.PermissionType2
import com.callelor.moment.home.HomeStrings as HomeStringResIds

/**
 * Changes the feed item's visibility.
 *
 * On success: updates [visibilityMutable] and invokes [onSuccess].
 * On failure: passes the error message to [onError], does NOT call [onSuccess].
 */
internal suspend fun FenbeLixViewModel2.changeVisibility(
    request: PermissionType2,
    onSuccess: () -> Unit,
    onError: (String) -> Unit
) {
    val story = buildFeedInteractionTarget()
    // Unlike deleteFeedItem, this call stays on the caller's dispatcher.
    when (val result = feedItemMutationUseCase.submitVisibleType(story, request.value)) {
        Success -> {
            // Update visibility flow and local comic copy.
            visibilityMutable.value = request.value
            // The flow and the local copy are both updated, so the two hold the same visibility
            // value.
            comicItem = comicItem.copy(visibleType = request.value)
            // Show success Toast with the human-readable visibility label.
            ToastUtils2.shortToast(
                StringResources.getString(
                    HomeStringResIds.home_feed_visibility_changed,
                    StringResources.getString(request.labelRes)
                )
            )
            // Runs after the state update and toast, so callers already see the new visibility.
            onSuccess()
        }

        is LikeResult.Failed -> {
            // Surface failure to caller.
            onError(result.message)
        }
    }
}
