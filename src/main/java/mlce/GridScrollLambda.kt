/*
 * Watches the grid's scroll position and feeds it to AlbumLoadCollector with the list view model,
 * but only when no refresh or load-more is running. computeReverseIndex counts how many items lie
 * beyond the last visible one.
 */
package mlce

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import app.character2.CharacterState
import app.character2.CharacterListViewModel
import app.character2.LoadingState2
import app.character2.LoadingState3
import mjor.AlbumLoadCollector
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.home.page.draft.DraftGridInvoker
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.runtime.snapshotFlow

internal class GridScrollLambda(
    private val uiState: State<CharacterState>,
    private val gridState: LazyGridState,
    private val characters: List<CharacterItem>,
    private val collector: CharacterListViewModel,
) {

    suspend operator fun invoke() {
        val currentState = uiState.value
        //正在加载时不监听列表滚动位置
        if (!(currentState.refreshState is LoadingState3 || currentState.loadMoreState is LoadingState2)) {
            val snapshotFlow = snapshotFlow(DraftGridInvoker(gridState, characters, 1))
            // distinctUntilChanged drops repeated equal snapshots. collect suspends until the
            // calling coroutine is cancelled.
            snapshotFlow.distinctUntilChanged().collect(AlbumLoadCollector(collector, 1))
        }
    }

    companion object {
        fun computeReverseIndex(gridState: LazyGridState, items: List<Any>): Int {
            val lastVisibleItem = gridState.layoutInfo.visibleItemsInfo.lastOrNull()
            return if (lastVisibleItem != null) {
                // With 10 items and last visible index 4: 3 is used, giving 10 - 3 - 1 = 6. Index
                // 0 gives -1, so the result is 10. No visible items also gives 10.
                val lastVisibleIndex = (lastVisibleItem.index - 1).coerceAtLeast(-1)
                items.size - lastVisibleIndex - 1
            } else {
                items.size
            }
        }
    }
}
