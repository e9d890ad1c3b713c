/*
 * Streams HistoryLoadMoreSnapshot values, built from the list's layout and two boolean states,
 * into a GlobalChatCollector that is given userScrollingState and scrollBehaviorState. A new
 * snapshot reaches the collector each time a state read while building it changes and the result
 * differs from the previous one. run() stays suspended in collect until its coroutine is
 * cancelled.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.globalchat.GlobalChatCollector

internal class ScrollSnapshotCollector(
    private val listState: LazyListState,
    private val lastItemInContext: State<Boolean>,
    private val lastItemFullyVisible: State<Boolean>,
    private val userScrollingState: State<Boolean>,
    private val scrollBehaviorState: MutableState<Int?>
) {
    suspend fun run() {
        snapshotFlow {
            snapshotOf(
                listState = listState,
                lastItemInContext = lastItemInContext,
                lastItemFullyVisible = lastItemFullyVisible
            )
        }.collect(GlobalChatCollector(bottomBarHeight = 1, bottomPadding = userScrollingState, statusBarsState = scrollBehaviorState))
    }

    companion object {
        private fun snapshotOf(
            listState: LazyListState,
            lastItemInContext: State<Boolean>,
            lastItemFullyVisible: State<Boolean>
        ): HistoryLoadMoreSnapshot {
            // Reading layoutInfo and the scroll flags inside the snapshotFlow block is what makes
            // list layout and scroll changes trigger new snapshots.
            val layoutInfo = listState.layoutInfo
            val firstVisibleInfo = layoutInfo.visibleItemsInfo.firstOrNull()
            // The index of the first laid-out visible item is used when there is one, and
            // firstVisibleItemIndex is the fallback when visibleItemsInfo is empty.
            return HistoryLoadMoreSnapshot(
                firstVisibleIndex = firstVisibleInfo?.index ?: listState.firstVisibleItemIndex,
                visibleItemsCount = layoutInfo.visibleItemsInfo.size,
                totalItemsCount = layoutInfo.totalItemsCount,
                isScrollEnabled = listState.canScrollBackward,
                canScrollForward = listState.canScrollForward,
                isAtBottom = lastItemInContext.value,
                isUserScrolling = lastItemFullyVisible.value
            )
        }
    }
}
