package mjor

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import loading.LoadingState
import loading.ManualLoadingState

// True when the grid has items and fewer than 10 of them lie past the last visible one.
internal fun isNearEnd(gridState: LazyGridState): Boolean {
    val layoutInfo = gridState.layoutInfo
    val totalItems = layoutInfo.totalItemsCount
    var index = -1
    val item = layoutInfo.visibleItemsInfo.lastOrNull()
    if (item != null) {
        index = item.index
    }
    // Stays -1 with nothing visible. Example: 50 items with last visible index 40 leaves 9 ahead,
    // so the result is true.
    val lastVisibleIndex = index
    var result = totalItems > 0
    if (totalItems - lastVisibleIndex - 1 >= 10) {
        result = false
    }
    return result
}

// Loads more items whenever the grid nears its end; does nothing while a load is already running.
internal suspend fun loadMoreEffect(
    state: State<FenviBexUiState>,
    gridState: LazyGridState,
    loadMore: () -> Unit,
) {
    // Checked only once, before collecting starts.
    if (state.value.loadingState is LoadingState.Loading || state.value.manualLoadingState is ManualLoadingState.Loading) {
        return
    }
    // loadMore fires only when this turns true, not on every frame while the grid stays near the
    // end.
    snapshotFlow<Boolean> { isNearEnd(gridState) }
        .distinctUntilChanged()
        .collect { isNearEnd ->
            if (isNearEnd) {
                loadMore()
            }
        }
}
