/*
 * While the user drags the list, reads the visible item whose midpoint lies nearest the viewport
 * center and passes each new index to a PagerScrollCollector with the pager state and view model.
 */
package app.onthisday

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.tasks.PagerScrollCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlin.math.abs

/**
 * CenteredItemTracker
 *
 * 滚动 LazyList 时，找出离视口中心最近的可见项 index，并交给 [PagerScrollCollector] 同步到 Pager 页面。
 */
class CenteredItemTracker(
    private val list: List<Any?>,
    private val listState: LazyListState,
    private val suppressScroll: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val viewModel: OnThisDayViewModel
) {
    suspend fun track() {
        if (list.isEmpty()) return

        // Nulls from idle or suppressed scrolling are dropped, and only changes of the centered
        // index are emitted.
        snapshotFlow(this::trackingBlock).filterNotNull().distinctUntilChanged().collect(PagerScrollCollector(list, pagerState, viewModel, 2))
    }

    // 仅在用户滚动且未被抑制时返回中心项 index，否则为 null
    private fun trackingBlock(): Int? {
        if (listState.isScrollInProgress && !suppressScroll.value) {
            val layoutInfo = listState.layoutInfo
            val center = (layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset) / 2
            // E.g. a viewport of 0..1000 gives center 500; an item at offset 400 with size 300
            // scores |150+400-500| = 50.
            val closest = layoutInfo.visibleItemsInfo.minByOrNull { abs(it.size / 2 + it.offset - center) }
            if (closest != null) {
                return closest.index
            }
        }
        return null
    }
}
