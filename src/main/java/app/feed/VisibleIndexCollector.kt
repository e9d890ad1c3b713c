/*
 * Watches a lazy list's layout and passes each changed list of visible row indices to a
 * VisibleItemsCollector built from the given items and view model.
 */
package app.feed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class VisibleIndexCollector(
    private val listState: LazyListState,
    private val items: List<*>,
    private val viewModel: SearchViewModel
) {

    suspend fun collectVisibleIndices() {
        // The flow re-reads the layout on every snapshot change, and distinctUntilChanged skips
        // repeats. Collecting does not finish by itself and runs until the caller's coroutine is
        // cancelled.
        snapshotFlow { visibleItemIndices(listState) }
            .distinctUntilChanged()
            .collect(VisibleItemsCollector(items, viewModel))
    }

    companion object {
        // Indices of visible, non-empty rows shifted down by one; negative results are dropped.
        fun visibleItemIndices(state: LazyListState): List<Int> {
            // Visible rows 0, 1 and 2 with nonzero size become 0 and 1, and row 0 maps to -1,
            // which is dropped.
            return state.layoutInfo.visibleItemsInfo
                .filter { it.size > 0 }
                .map { it.index - 1 }
                .filter { it >= 0 }
        }
    }
}
