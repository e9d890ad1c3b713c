/*
 * Reports which grid items are on screen. Each time layout changes the list of measured visible
 * indices, the new list goes to SearchResultTracker along with the items and view model.
 */
package app.feed

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import app.model2.ItemInfo
import kotlinx.coroutines.flow.distinctUntilChanged

class VisibleIndicesCollector(
    private val gridState: LazyGridState,
    private val items: List<ItemInfo>,
    private val viewModel: SearchViewModel
) {
    suspend fun collectVisibleIndices() {
        snapshotFlow {
            visibleIndices(gridState)
        }.distinctUntilChanged().collect(SearchResultTracker(0, items, viewModel))
    }

    /**
     * Keeps layout order. For example, visible items 3, 4 and 5 with item 5 at height 0 give [3,
     * 4].
     */
    private fun visibleIndices(state: LazyGridState): List<Int> {
        val visibleItemsInfo = state.layoutInfo.visibleItemsInfo
        // Items that have not been measured to a real height yet are not counted as visible.
        return visibleItemsInfo
            .filter { item -> item.size.height > 0 }
            .map { item -> item.index }
    }
}
