/*
 * Reports that the post-play overlay's traverse entry was shown, and logs a diagnostic line about
 * the overlay's state. reportPostPlayOverlay sends reports only when the overlay is visible, the
 * pager has settled, the tab is the main tab and the story carries traverse data. It then takes
 * one of two paths. With the redesign flag on, it sends a single report through
 * TraverseEntryTracker. With the flag off, it sends one report per display position through
 * TraverseEntryReporter. logOverlayState reads the passed Compose states and writes one debug
 * line.
 */
package app.story

import analytics.TraverseEntryReporter
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import featureflags.FeatureFlags
import kotlin.collections.listOf
import lacp.AppLogger
import lacp.LogUtils
import overlay.OverlayCounter
import overlaydata.OverlayItem
import tracking.TraverseEntryTracker

class PostPlayOverlayEffect {

    /**
     * Reports the traverse entry show for the post-play overlay. Runs only when all three flags
     * are set and the story has traverse data. Without the feature flag, one report is sent for
     * each display position (one_click / postscript).
     */
    fun reportPostPlayOverlay(
        overlayIsVisible: Boolean,
        pagerIsSettled: Boolean,
        isMainTab: Boolean,
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        mainTabId: String?,
        config: StoryFeedConfig,
    ) {
        // This check comes before the story is read, so a hidden overlay, an unsettled pager or
        // another tab sends nothing at all.
        if (!overlayIsVisible || !pagerIsSettled || !isMainTab) return
        val story = storyFeedItem.story
        val fromPage = config.sourcePageName
        val td = story.characterTraverseData ?: return
        // A null or blank traversedStoryId falls back to the story's own id. For example, "" or "
        // " yields story.storyId.
        val traverseStoryId = td.traversedStoryId?.takeIf { it.isNotBlank() } ?: story.storyId
        val source = "post_play_overlay"
        // The tracker call takes no display position and no photo flag. The return skips the
        // two-position loop below.
        if (FeatureFlags.isCreationTabRedesignEnabled()) {
            TraverseEntryTracker.reportTraverseEntryShow(storyFeedItem, currentPage, fromPage, mainTabId, traverseStoryId, source)
            return
        }
        // This is true only when the full-body URL is non-null and has at least one non-whitespace
        // character.
        val ocPhotoExists = !td.ocFullBodyUrl.isNullOrBlank()
        listOf("one_click", "postscript").forEach { pos ->
            TraverseEntryReporter.reportTraverseEntryShow(
                storyFeedItem, currentPage, fromPage, mainTabId,
                displayPosition = pos,
                ocPhotoExists = ocPhotoExists,
                traverseStoryId = traverseStoryId,
                source = source,
            )
        }
    }

    /** Logs the overlay diagnostics state. */
    fun logOverlayState(
        isMainTab: Boolean,
        currentOverlayItem: State<OverlayItem?>,
        overlayVisibleMap: State<Map<String, Boolean>>,
        overlayIsVisible: State<Boolean>,
        pagerIsSettled: MutableState<Boolean>,
    ) {
        val dbgItem   = currentOverlayItem.value
        if (dbgItem != null) {
            OverlayCounter.getOverlayCount(dbgItem)
        }
        overlayVisibleMap.value
        val dbgVisib  = overlayIsVisible.value
        // Only the visibility, main-tab and settled values reach the log, under the tag
        // "OverlayDiag".
        AppLogger.logD("visible=$dbgVisib isMainTab=$isMainTab settled=${ pagerIsSettled.value }", "OverlayDiag")
    }
}
