package app.fenbelix

import androidx.compose.runtime.MutableState
import app.model2.StoryFeedConfig
import app.obtato.InspirationController
import app.obtato.StoryPlaybackTracker
import app.player.callback.PlayerCallback
import app.story.StoryFeedCardViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Hides the guide when it cannot be shown.
 */
suspend fun CoroutineScope.updateGuideVisibility(
    enabled: Boolean,
    playerCallback: PlayerCallback?,
    skipped: Boolean,
    guideVisible: MutableState<Boolean>
) {
    // lambda: hide guide when disabled, no player, or skipped
    if (!enabled || playerCallback == null || skipped) {
        // This only ever hides the guide and never sets it back to true. If none of the three
        // conditions hold, the current visibility is kept. A null player callback counts as unable
        // to show.
        guideVisible.value = false
    }
}
/**
 * Asks the view model to check the gesture guide.
 */
suspend fun CoroutineScope.checkGuideGesture(
    enabled: Boolean,
    viewModel: StoryFeedCardViewModel,
    config: StoryFeedConfig,
    skipped: Boolean
) {
    // lambda: check gesture guide eligibility
    viewModel.checkGestureGuide(enabled, config.enableDebugLabel, skipped)
}
/**
 * Tracks the inspiration entry show.
 */
suspend fun CoroutineScope.trackInspirationShow(
    enabled: Boolean,
    visible: Boolean,
    controller: InspirationController?,
    tracker: StoryPlaybackTracker?
) {
    // lambda: track inspiration entry show if visible and eligible
    if (enabled && visible) controller?.trackShow(tracker?.playInfo?.playId)
}
