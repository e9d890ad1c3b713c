/*
 * Watches the grid's scroll position as a flow and hands each new remaining/total pair to
 * GlobalChatCollector. distinctUntilChanged drops repeated pairs, and run suspends for as long as
 * collection lasts.
 */
package app.character2

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.globalchat.GlobalChatCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class LazyGridScrollCollector(
    val gridState: LazyGridState,
    val viewModel: CharacterViewModel,
    val pageState: State<CharacterUiState>,
) {
    suspend fun run() {
        snapshotFlow { remainingAndTotalItems(gridState) }
            .distinctUntilChanged()
            .collect(GlobalChatCollector(viewModel, pageState))
    }

    // Items left after the last visible one, paired with the total item count.
    private fun remainingAndTotalItems(state: LazyGridState): Pair<Int, Int> {
        val layoutInfo = state.layoutInfo
        val totalItemsCount = layoutInfo.totalItemsCount
        // With nothing visible this is -1, so remaining equals total. With 20 items and index 14
        // last visible, the result is (5, 20).
        val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        return Pair(totalItemsCount - lastVisibleIndex - 1, totalItemsCount)
    }
}
