/*
 * Builds one InspirationController per story id inside Compose, and returns null for AI_CREATOR
 * feeds. Each changing input is wrapped in rememberUpdatedState, so the controller's lambdas read
 * the latest value while the controller survives recomposition. A lifecycle effect closes a
 * selected, showing overlay on pause and flags it to be shown again on resume. A disposable effect
 * resets the controller's state when the story id changes or the composable leaves.
 */
package app.obtato

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.model2.FeedSource
import app.model2.StoryFeedItem
import androidx.lifecycle.compose.LifecycleResumeEffect

@Composable
fun rememberInspirationController(
    storyId: String,
    source: FeedSource,
    fromPage: String,
    currentPageName: String,
    storyFeedItem: StoryFeedItem,
    isSelected: Boolean,
    currentPlayId: String,
    referReqId: String = "",
): InspirationController? {
    if (source == FeedSource.AI_CREATOR) return null

    val currentPageState = rememberUpdatedState(currentPageName)
    val storyFeedItemState = rememberUpdatedState(storyFeedItem)
    val isSelectedState = rememberUpdatedState(isSelected)
    val playIdState = rememberUpdatedState(currentPlayId)
    val referReqIdState = rememberUpdatedState(referReqId)
    // Keyed only on storyId. fromPage is captured once at creation, so a later change to it has no
    // effect until the story id changes.
    val controller = remember(storyId) {
        InspirationController(
            fromPage = fromPage,
            currentPageProvider = { currentPageState.value },
            storyFeedItemProvider = { storyFeedItemState.value },
            isSelectedProvider = { isSelectedState.value },
            playIdProvider = { playIdState.value },
            referReqIdProvider = { referReqIdState.value },
        )
    }

    LifecycleResumeEffect(controller) {
        // Shows again only if this item is still selected and an earlier pause closed an active
        // show. The new event uses the current play id.
        if (controller.isSelectedProvider() && controller.showOnResume) {
            controller.trackShow()
            controller.showOnResume = false
        }

        onPauseOrDispose {
            // showOnResume is set before closing, so the matching resume sends a fresh show event.
            if (controller.isSelectedProvider() && controller.isShowing) {
                controller.showOnResume = true
                controller.trackClose()
            }
        }
    }

    DisposableEffect(storyId) {
        object : DisposableEffectResult {
            override fun dispose() {
                // State is cleared directly, with no close event sent, so the next story starts
                // with no show pending.
                controller.isShowing = false
                controller.showStartTimeMillis = 0L
                controller.showOnResume = false
                controller.shownPlayId = null
            }
        }
    }

    return controller
}
