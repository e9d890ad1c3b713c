package app.fenbelix

import androidx.compose.runtime.MutableState
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.obtato.StoryReporter
import app.story.StoryFeedCardUiState
import com.callelor.moment.common.bean.user.CharacterTraverseData
import kotlinx.coroutines.CoroutineScope
import traverse.TraverseEventReporter

/**
 * Refreshes the view model for the feed source; when disabled on a visible page, resets the card's story state.
 */
suspend fun CoroutineScope.runRefresh(
    viewModel: FenbeLixViewModel2,
    config: StoryFeedConfig,
    enabled: Boolean,
    store: FenbeLixWebViewStore2,
    feedItem: InteractiveComicFeedItem,
    pageVisible: Boolean,
    showState: MutableState<Boolean>,
    flagState: MutableState<Boolean>,
    guideState: MutableState<Boolean>
) {
    // lambda: refresh source, reset webview, hide when invisible
    viewModel.refreshOnSource(config.source, enabled)
    // The card's state is reset only when refresh is disabled on a visible page; otherwise only
    // the refresh runs.
    if (!enabled && pageVisible) {
        // Nothing happens if no entry exists for this content id, and a locked entry keeps its
        // autoStartDisabled value.
        store.entries[feedItem.interactiveComic.contentId]?.let { entry ->
            if (!entry.autoStartLocked) entry.autoStartDisabled = false
        }
        setFenbeLixVisible(showState, false)
        setGuideShown(flagState, false)
        dismissFenbeLixSwipeGuide(guideState)
    }
}
/**
 * Reports that the character traverse entry was shown.
 */
suspend fun CoroutineScope.reportTraverseEntry(
    data: CharacterTraverseData,
    item: StoryFeedItem,
    enabled: Boolean,
    cardState: StoryFeedCardUiState,
    sourceId: String,
    config: StoryFeedConfig,
    sourceLabel: String,
    pageKey: String,
    pageVisible: Boolean
) {
    // lambda: resolve story id (falls back to the item's story), report entry show
    val storyId = data.traversedStoryId?.takeIf { it.isNotBlank() } ?: item.story.storyId
    // Both reporters get the same story id, which falls back to the item's story when the
    // traversed id is null or blank.
    if (enabled) {
        // While a traverse is active, no entry show is reported in this mode.
        if (cardState.activeTraverse != null) return
        TraverseEventReporter.reportTraverseEntryShow(item, sourceId, config.sourcePageName, sourceLabel, storyId, "player_icon")
    } else StoryReporter.reportCharacterTraverseEntryShow(item, sourceId, config.sourcePageName, sourceLabel, pageKey, pageVisible, storyId)
}
