/*
 * Emits the shifted indices of the visible grid items to a GlobalChatCollector built with 5,
 * stateRef and the view model, sending only when the list changes.
 */
package app.meme.viewmodel

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.globalchat.GlobalChatCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class VisibleIndexCollector(
    private val gridState: LazyStaggeredGridState,
    private val stateRef: State<*>,
    private val viewModel: MemeViewModel,
) {
    suspend fun collect() {
        snapshotFlow { collectVisibleIndices(gridState) }
            .distinctUntilChanged()
            .collect(GlobalChatCollector(5, stateRef, viewModel))
    }

    companion object {
        // 可见且高度大于 0 的项，索引减 1 后去掉负值
        fun collectVisibleIndices(state: LazyStaggeredGridState): List<Int> {
            return state.layoutInfo.visibleItemsInfo
                .filter { it.size.height > 0 }
                .map { it.index - 1 }
                .filter { it >= 0 }
        }
    }
}
