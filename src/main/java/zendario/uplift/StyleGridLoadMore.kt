/*
 * Watches a lazy grid's layout and passes the near-end boolean to a CreatorEventCollector built
 * from the view model and 8. The companion check turns the layout snapshot into that boolean.
 */
package zendario.uplift

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorEventCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class StyleGridLoadMore(
    private val gridState: LazyGridState,
    private val listener: QuateVikPanelViewModel,
) {
    suspend operator fun invoke() {
        // distinctUntilChanged forwards only changes into and out of the near-end zone, not every
        // scroll frame; the snapshot flow never completes, so invoke suspends until its coroutine
        // is cancelled.
        snapshotFlow { isNearEnd(gridState) }
            .distinctUntilChanged()
            .collect(CreatorEventCollector(listener, 8))
    }

    companion object {
        /** True once the last visible item is among the final 8 items of a non-empty grid. */
        fun isNearEnd(
            gridState: LazyGridState,
        ): kotlin.Boolean {
            val layoutInfo = gridState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // With 20 items the threshold is 12, so a last visible index of 12 or more counts;
            // with no visible items the index is -1.
            return totalItemsCount > 0 && lastVisibleIndex >= totalItemsCount - 8
        }
    }
}
