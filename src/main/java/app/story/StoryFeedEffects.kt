/*
 * Holds two Compose side effects for a story feed card. One reports a remix-entry exposure at most
 * once per page, story and play combination. The other starts the gesture-guide flow through
 * GuideEffectCoroutine. Each restarts only when its LaunchedEffect keys change.
 */
package app.story

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import app.model2.Described
import app.model2.FeedLayoutParam
import app.model2.GestureType
import app.model2.Remix
import remix.RemixTracker

@Composable
fun RemixFeedEntryExposureEffect(
    isVisible: Boolean,
    item: Described?,
    currentPlayId: String,
    currentPageName: String,
    fromPageName: String,
    viewModel: StoryFeedCardViewModel
) {
    LaunchedEffect(isVisible, item, currentPlayId, currentPageName, fromPageName) {
        // Exits unless the card is visible, a play id is present and the item is a Remix.
        if (!isVisible || currentPlayId.isBlank() || item !is Remix) return@LaunchedEffect
        // The UI state's inspiration bar must also hold a Remix, and the story itself must be
        // flagged as remix below.
        if (viewModel.mutableUiState.value.inspirationBarState !is Remix) return@LaunchedEffect
        val story = viewModel.storyFeedItem.story
        if (!story.isRemix) return@LaunchedEffect
        // For example page "rec", story id 42 and play "a1" give "feed_rec_42_a1".
        val traceKey = "feed_${currentPageName}_${story.storyId}_$currentPlayId"
        // The event is sent only the first time this card sees the key.
        if (viewModel.stateManager.addKey(traceKey)) {
            RemixTracker.trackEvent(
                "remix_entry_show",
                viewModel.buildTrackingParams(currentPageName, fromPageName, currentPlayId),
            )
        }
    }
}

@Composable
fun StoryFeedCardGuideEffect(
    showGuideDialog: Boolean,
    guideType: GestureType,
    imageCardParams: FeedLayoutParam?,
    storyId: String,
    currentPageName: String,
    viewModel: StoryFeedCardViewModel,
    onDismissState: (() -> Unit)?,
    onSwipeRight: () -> Unit,
    onSwipeLeft: () -> Unit
) {
    // The dismiss callback is wrapped so a new one reaches the running effect without restarting
    // it.
    val currentOnDismissState = rememberUpdatedState(onDismissState)
    // Only these three values restart the guide effect; storyId, page name and the swipe callbacks
    // are taken as they were when it launched.
    LaunchedEffect(showGuideDialog, guideType, imageCardParams) {
        GuideEffectCoroutine(
            showGuideDialog = showGuideDialog,
            guideType = guideType,
            storyId = storyId,
            imageCardParams = imageCardParams,
            currentPageName = currentPageName,
            viewModel = viewModel,
            onDismissState = currentOnDismissState,
            onSwipeRight = onSwipeRight,
            onSwipeLeft = onSwipeLeft
        ).run()
    }
}
