/*
 * Turns the pager's current page into a start-play command for the feed item shown there, tagged
 * with what caused the change. report compares the page and item id with the remembered
 * pageIndexState and lastItemId. An unchanged selection only rewrites those states. A new one
 * emits PlayCommand.StartPlay on eventFlow and then records the page.
 */
package app.fenbelix

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.model2.ActionSource
import app.model2.FeedsReportContext
import app.model2.ItemInfo
import app.model2.PageData
import app.model2.PlayCommand
import app.model2.StoryFeedCardItem
import app.model2.SwipeDirection
import app.music2.MusicViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

class PageSelectionReporter(
    private val pagerState: PagerState,
    private val pageData: PageData,
    private val pageMetrics: MusicViewModel,
    private val clickNavigation: Boolean,
    private val sourceInfo: FeedsReportContext,
    private val eventFlow: MutableSharedFlow<PlayCommand>,
    private val pageIndexState: MutableIntState,
    private val lastItemId: MutableState<String?>,
    private val externalTrigger: MutableState<Boolean>
) {
    suspend fun report() {
        val items: List<ItemInfo> = this.pageData.feedItems
        val page: Int = this.pagerState.currentPage
        // A page at or past the end of the list, such as page 5 of 5 items, returns without
        // touching any state.
        if (page >= items.size) {
            return
        }
        val item: ItemInfo = items.getOrNull(page) ?: return
        // This runs before the unchanged-selection check, so every in-range report calls
        // applyStory, with null for items that are not StoryFeedCardItem.
        this.pageMetrics.applyStory((item as? StoryFeedCardItem)?.storyFeedItem)
        val itemId: String = item.itemId
        // The same page and item id with no pending external trigger counts as already reported.
        if (pageOf(this.pageIndexState) == page && lastItemIdOf(this.lastItemId) == itemId && !isExternalTrigger(this.externalTrigger)) {
            setPage(this.pageIndexState, page)
            setLastItemId(this.lastItemId, itemId)
            return
        }
        // The external flag takes priority over clickNavigation.
        val triggerType: ActionSource = when {
            isExternalTrigger(this.externalTrigger) -> ActionSource.EXTERNAL
            this.clickNavigation -> ActionSource.CLICK
            else -> ActionSource.SCROLL
        }
        val currentPage: Int = pageOf(this.pageIndexState)
        // A negative stored page gives no direction. From stored page 2, page 3 gives DOWN and
        // page 1 gives UP.
        val swipeDirection: SwipeDirection? = if (currentPage < 0) {
            null
        } else if (page > currentPage) {
            SwipeDirection.DOWN
        } else if (page < currentPage) {
            SwipeDirection.UP
        } else {
            null
        }
        val trackingSource: String = when (triggerType) {
            ActionSource.EXTERNAL -> this.sourceInfo.playSource ?: "tab"
            ActionSource.CLICK -> if (swipeDirection == null) "click" else if (swipeDirection == SwipeDirection.UP) "click_from_group_up" else "click_from_group_down"
            // A scroll with no direction falls through to scroll_down.
            ActionSource.SCROLL -> if (swipeDirection == SwipeDirection.UP) "scroll_up" else "scroll_down"
        }
        this.eventFlow.emit(
            PlayCommand.StartPlay(
            itemId,
            trackingSource,
            this.sourceInfo.referGroupId,
            this.sourceInfo.referReqId,
            this.sourceInfo.reportCallBack
        )
        )
        // The external flag is cleared only after emit returns, so later reports are classed by
        // clickNavigation or as scrolls.
        if (isExternalTrigger(this.externalTrigger)) {
            setExternalTrigger(this.externalTrigger, false)
        }
        // The page is stored after emitting, so the next call measures its direction from this
        // page.
        setPage(this.pageIndexState, page)
        setLastItemId(this.lastItemId, itemId)
    }
}

/**
 * These helpers only read and write the shared states that report compares and updates.
 */
private fun pageOf(state: MutableIntState): Int = state.intValue

private fun setPage(state: MutableIntState, page: Int) {
    state.intValue = page
}

private fun lastItemIdOf(state: MutableState<String?>): String? = state.value

private fun setLastItemId(state: MutableState<String?>, itemId: String?) {
    state.value = itemId
}

private fun isExternalTrigger(state: MutableState<Boolean>): Boolean = state.value

private fun setExternalTrigger(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
