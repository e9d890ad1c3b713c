package app.feed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class LoadMoreCollector(
    private val listState: LazyListState,
    private val viewModel: SearchViewModel
) {
    suspend fun collectLoadMore() {
        // distinctUntilChanged passes only flips between true and false, not every scroll frame.
        snapshotFlow {
            isNearEnd(listState)
        }.distinctUntilChanged().collectLatest(SearchStateCollector(1, viewModel)::invoke)
    }

    // True once the last visible item is within the final five items of a non-empty list.
    private fun isNearEnd(state: LazyListState): Boolean {
        val info = state.layoutInfo
        // With no visible items the -1 fails the check. Example: 20 items become near the end once
        // index 15 is visible.
        return info.totalItemsCount > 0 &&
                (info.visibleItemsInfo.lastOrNull()?.index ?: -1) >= info.totalItemsCount - 5
    }
}
