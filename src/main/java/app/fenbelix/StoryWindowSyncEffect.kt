/*
 * Keeps a window of web views alive in the store: the interactive comics at the anchor page and
 * its immediate neighbours, and it releases the others. syncWindow gathers up to three items and
 * logs a diagnostic line. It then marks the anchor as active and narrows the preserved keys and
 * the pending and prewarmed URL maps to the window. Every other cached entry is blanked or
 * recycled, and finally a page is acquired for each window item with its role and bridge context.
 * The nested ResetRawSyncBaseline works out whether the idle reset animates, hands its states to
 * resetRawSyncBaseline and logs the reset.
 */
package app.fenbelix

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.InteractiveComicFeedItem
import app.model2.PageData
import app.story.resetRawSyncBaseline
import lacp.AppLogger
import lacp.LogUtils

class StoryWindowSyncEffect(
    private val pageData: PageData,
    private val pageIndex: Int,
    private val scrollState: PagerState,
    private val settledPage: Int,
    private val scrolling: Boolean,
    private val storyState: State<*>,
    private val windowHolder: FenbeLixWebViewStore2,
) {
    fun syncWindow() {
        // This is null when the anchor page is out of range or is not an interactive comic, and
        // the active key is then set to null.
        val anchorContentId = (pageData.feedItems.getOrNull(pageIndex) as? InteractiveComicFeedItem)?.interactiveComic?.contentId

        val entries = buildList {
            // getOrNull skips indexes below 0 or past the end, and non-comic items are skipped
            // too. For example, pageIndex 0 yields at most the anchor and the next item.
            for (index in pageIndex - 1..pageIndex + 1) {
                val item = pageData.feedItems.getOrNull(index) as? InteractiveComicFeedItem ?: continue
                val role = when {
                    index < pageIndex -> "previous_interactive_story"
                    index > pageIndex -> "next_interactive_story"
                    else -> "anchor_interactive_story"
                }
                add(item to role)
            }
        }

        // A set is used, so neighbours that share a content id count once.
        val preservedContentIds = entries.mapTo(mutableSetOf()) { (item) -> item.interactiveComic.contentId }
        AppLogger.logD(
            "WV_FAIL_DIAG anchorWindow: current=${scrollState.currentPage}, settled=$settledPage, target=${scrollState.targetPage}, anchor=$pageIndex, committed=$scrolling, scrolling=${scrollState.isScrollInProgress}, dragged=${storyState.value}, parked=$anchorContentId, prewarm=$preservedContentIds",
            "VerticalStoryPlayer"
        )

        windowHolder.setActiveKey(anchorContentId)

        val cachedEntries = windowHolder.entries
        val prewarmedUrls = windowHolder.prewarmedUrls
        val pendingUrls = windowHolder.pendingUrls

        // Blank ids are dropped, so an item with a blank content id is never preserved. Calling
        // retainAll on the key views removes the URLs of everything outside the window.
        windowHolder.preservedKeys = preservedContentIds.filter { it.isNotBlank() }.toSet()
        pendingUrls.keys.retainAll(windowHolder.preservedKeys)
        prewarmedUrls.keys.retainAll(windowHolder.preservedKeys)

        // filterNot copies the keys into a new list, so recycling or removing entries inside the
        // loop does not change the collection being iterated.
        cachedEntries.keys
            .filterNot { it in windowHolder.preservedKeys }
            .forEach { contentId ->
                if (contentId == windowHolder.activeKey || contentId in windowHolder.preservedKeys) {
                    return@forEach
                }

                // Queued and prewarmed URLs are dropped before the entry is blanked or recycled.
                pendingUrls.remove(contentId)
                prewarmedUrls.remove(contentId)

                // Pages still referenced are blanked instead of recycled.
                if ((windowHolder.refCounts[contentId] ?: 0) > 0) {
                    cachedEntries[contentId]?.ensureUrl("about:blank")
                } else {
                    windowHolder.recycle(contentId)
                }
            }

        // Acquisition runs after eviction. A comic with a blank content id is still acquired here,
        // even though it is not preserved.
        entries.forEach { (item, role) ->
            val comic = item.interactiveComic
            val targetUrl = comic.player?.playerUri.toFenbeLixWebViewUrl()
            val bridgeContext = FenbeLixBridgeContext(
                contentId = comic.contentId,
                storyId = comic.projectId,
            )
            windowHolder.acquirePage(comic.contentId, targetUrl, role, bridgeContext)
        }
    }

    /**
     * Passes the counter, both states and pageIndex as raw progress to resetRawSyncBaseline, then
     * logs the story id.
     */
    class ResetRawSyncBaseline(
        private val scrolling: Boolean,
        private val pageIndex: Int,
        private val settledPage: Int,
        private val storyId: String,
        private val counter: MutableIntState,
        private val storyState: MutableState<*>,
        private val windowHolder: MutableState<*>,
    ) {
        fun reset() {
            // This is true only while scrolling and when the page is at or past the settled one.
            // For example, pageIndex 5 with settledPage 4 gives true, and pageIndex 3 gives false.
            val animateIdleReset = scrolling && pageIndex >= settledPage
            resetRawSyncBaseline(
                rawSyncVersion = counter,
                selectedStoryId = storyState,
                lastResolvedStoryId = windowHolder,
                rawProgress = pageIndex,
                animateIdleReset = animateIdleReset,
            )
            LogUtils.d(
                "StoryFeedCard",
                "RawSync baseline reset by story change: storyId=$storyId, raw=$pageIndex, virtual=$animateIdleReset"
            )
        }
    }
}
