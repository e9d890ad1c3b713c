/*
 * Pages more items into the grid as the user nears its end. The loading state is checked once at
 * the start, and collect returns at once if a load or refresh is running or nothing more is left.
 * Otherwise it watches the grid layout and sends each change of the near-end flag to
 * GridPageCollector.
 */
package mjor

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.home.page.zendario.rolelibrary.GridPageCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class LoadMoreCollector(
    private val loadingState: State<FenviBexUiState>,
    private val gridState: LazyGridState,
    private val loader: FenviBexViewModel,
) {
    suspend fun collect() {
        val currentState = loadingState.value
        // The state is read only here, so later changes do not stop a collection that has started.
        if (currentState.isLoading || currentState.isRefreshing || !currentState.hasMore) {
            return
        }
        snapshotFlow { isNearEnd(gridState) }
            .distinctUntilChanged()
            .collect(GridPageCollector(loader, 9))
    }

    companion object {
        // True when fewer than 10 items remain after the last visible one
        private fun isNearEnd(state: LazyGridState): Boolean {
            val info = state.layoutInfo
            val total = info.totalItemsCount
            // With nothing visible this is -1, so remaining equals total.
            val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            // For example, with 30 items and index 22 last visible, 7 remain, so the result is
            // true.
            val remaining = total - lastVisible - 1
            return total > 0 && remaining < 10
        }
    }
}
