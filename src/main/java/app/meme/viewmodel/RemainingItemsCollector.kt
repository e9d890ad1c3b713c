/*
 * Watches a staggered grid's layout and passes (remaining, total) pairs to a CreatorEventCollector
 * built with the view model and 15. snapshotFlow reads layoutInfo again whenever it changes, and
 * distinctUntilChanged forwards only changed pairs.
 */
package app.meme.viewmodel

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorEventCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class RemainingItemsCollector(
    private val gridState: LazyStaggeredGridState,
    private val viewModel: MemeViewModel,
) {
    suspend fun collect() {
        snapshotFlow { computeRemainingItems(gridState) }
            .distinctUntilChanged()
            .collect(CreatorEventCollector(viewModel, 15))
    }

    companion object {
        // 计算剩余未显示的数量，返回 (剩余数量, 总数)
        fun computeRemainingItems(state: LazyStaggeredGridState): Pair<Int, Int> {
            val layoutInfo = state.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            // The highest visible index is used rather than the last entry; with nothing visible
            // it is -1.
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.maxOfOrNull { it.index } ?: -1
            // Example: 40 items with last visible index 29 give 40 - 29 - 1 = 10; with nothing
            // visible, remaining equals the total.
            val remaining = totalItems - lastVisibleIndex - 1
            return Pair(remaining, totalItems)
        }
    }
}
