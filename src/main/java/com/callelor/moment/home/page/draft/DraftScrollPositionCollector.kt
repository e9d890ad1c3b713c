/*
 * Watches the lazy grid's layout through snapshotFlow and turns it into pairs of remaining item
 * count and total item count. Each pair that differs from the previous one is handed to a
 * DraftAutoSaveCollector built from loadEnabled, the view model and the page state.
 */
package com.callelor.moment.home.page.draft

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class DraftScrollPositionCollector(
    private val gridState: LazyGridState,
    private val loadEnabled: Boolean,
    private val viewModel: DraftViewModel,
    private val pageState: State<*>
) {
    //收集滚动位置信息的Flow collector
    suspend fun collectRemainingItems() {
        snapshotFlow {
            val layoutInfo = gridState.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // Counts the items after the last visible one. With 30 items and last visible index
            // 24, 30 - 24 - 1 gives 5; with nothing visible, the -1 fallback gives the full count.
            val remainingItems =
                totalItems - (lastVisibleItem?.index ?: -1) - 1

            Pair(remainingItems, totalItems)
        }.distinctUntilChanged().collect(
            DraftAutoSaveCollector(loadEnabled, viewModel, pageState)
        )
    }
}
