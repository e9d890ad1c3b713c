/*
 * Scrolls the friends pager to a pending target index held in state, then clears that target. A
 * null target does nothing. An index outside 0 until the feed size is logged as a warning and
 * cleared at once. A valid index raises the programmatic-scroll flag and starts an animated
 * scroll, and both its success and its error callbacks clear the target.
 */
package friends

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import lacp.LogUtils
import app.pager.PagerScrollUtils
import kotlinx.coroutines.CoroutineScope

class FriendsScrollToIndexAction(
    private val scrollIndexState: State<Number?>,
    private val pagerScroller: PagerScrollUtils,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val viewModel: FriendsViewModel,
    private val feedItemsState: State<List<SubHomeFeedItem>?>,
    private val programmaticScrollFlag: MutableState<Boolean>
) {
    fun run() {
        // toInt() truncates any Number, so a target of 2.7 becomes page 2.
        val scrollToIndex = readTargetScrollIndex(scrollIndexState)?.toInt()
        if (scrollToIndex != null) {
            // With 3 feed items, indexes 0 to 2 pass, while 3 or -1 fall through to the warning.
            if (scrollToIndex >= 0 && scrollToIndex < readFeedItems(feedItemsState).size) {
                LogUtils.debug(
                    "FriendsScreen",
                    "\u5e73\u6ed1\u6eda\u52a8\u5230\u9875\u9762: $scrollToIndex, \u8bbe\u7f6eisProgrammaticScroll=true"
                )
                setProgrammaticScroll(programmaticScrollFlag, true)
                pagerScroller.safeAnimateScrollToPage(
                    pagerState,
                    scrollToIndex,
                    scope,
                    onSuccess = { onScrollFinished(viewModel, scrollToIndex) },
                    onError = { e -> onScrollFailed(viewModel, scrollToIndex, e) }
                )
                // Returning here leaves the target set until one of the scroll callbacks clears
                // it.
                return
            }
            LogUtils.warn("FriendsScreen", "\u76ee\u6807\u7d22\u5f15\u8d85\u51fa\u8303\u56f4: $scrollToIndex")
            viewModel.clearTargetScrollIndex(scrollToIndex)
        }
    }

    private fun onScrollFinished(viewModel: FriendsViewModel, scrollToIndex: Int) {
        LogUtils.debug("FriendsScreen", "\u6eda\u52a8\u5b8c\u6210: \u6e05\u9664targetScrollIndex")
        viewModel.clearTargetScrollIndex(scrollToIndex)
    }

    /**
     * The target is cleared on failure too, so a later run finds no target and does not retry.
     */
    private fun onScrollFailed(viewModel: FriendsViewModel, scrollToIndex: Int, e: Exception) {
        LogUtils.error("FriendsScreen", "\u6eda\u52a8\u5931\u8d25: $e")
        viewModel.clearTargetScrollIndex(scrollToIndex)
    }
}
