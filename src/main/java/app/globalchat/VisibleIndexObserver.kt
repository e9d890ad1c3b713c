/*
 * Watches a lazy list and feeds the kind 0 load-more collector. snapshotFlow rebuilds the
 * (scrolling, index value, last visible index) triple whenever a state it reads changes, and
 * distinctUntilChanged drops repeats of the same triple. observe suspends until its coroutine is
 * cancelled.
 */
package app.globalchat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class VisibleIndexObserver(
        private val scrollIndexState: State<Int>,
        private val listState: LazyListState,
        private val isScrollingState: State<Boolean>,
        private val onLoadMoreState: State<() -> Unit>,
        private val lastIndexState: MutableIntState,
    ) {
    /**
     * The collector gets the load callback state and the stored-index state, which it updates when
     * a load is requested.
     */
    suspend fun observe() {
        snapshotFlow {
            snapshotVisibleItems(
                listState = listState,
                scrollIndexState = scrollIndexState,
                isScrollingState = isScrollingState,
            )
        }
            .distinctUntilChanged()
            .collect(
                    GlobalChatCollector(
                            0, onLoadMoreState, lastIndexState))
    }

    companion object {
        fun snapshotVisibleItems(
            listState: LazyListState,
            scrollIndexState: State<Int>,
            isScrollingState: State<Boolean>,
        ): Triple<Boolean, Int, Int> {
            // This value becomes the triple's middle part and also caps the visible index. For
            // example, a value of 20 with items 18 to 22 visible gives a last visible index of 20.
            val totalItems = scrollIndexState.value
            // 最后一个索引不超过 totalItems 的可见项，没有则为 -1
            val lastVisibleItemIndex =
                listState.layoutInfo.visibleItemsInfo.lastOrNull { it.index <= totalItems }?.index ?: -1
            return Triple(isScrollingState.value, totalItems, lastVisibleItemIndex)
        }
    }
}
