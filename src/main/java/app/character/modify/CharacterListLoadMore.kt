/*
 * Asks the view model for more items whenever scrolling brings the last visible item within six of
 * the list's end.
 */
package app.character.modify

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal class CharacterListLoadMore(
    private val uiState: State<CharacterModifyUiState>,
    private val listState: LazyListState,
    private val viewModel: CharacterModifyViewModel
) {
    suspend fun load() {
        if (uiState.value.isLoadingMore || uiState.value.isLoadingPage) return
        // distinctUntilChanged lets loadMore fire only when the check turns true, not on every
        // scroll frame that stays near the end.
        snapshotFlow { listState.shouldLoadMore() }
            .distinctUntilChanged()
            .collect { shouldLoad ->
                if (shouldLoad) {
                    viewModel.loadMore()
                }
            }
    }

    private fun LazyListState.shouldLoadMore(): Boolean {
        val totalItemsCount = layoutInfo.totalItemsCount
        val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        // With 20 items and index 15 last visible, remaining is 4, so loading triggers; an empty
        // list never does.
        val remaining = totalItemsCount - lastVisibleItemIndex - 1
        return totalItemsCount > 0 && remaining < 6
    }
}
