/*
 * Sends the grid's first visible item index and scroll offset, as a pair, to GlobalChatCollector
 * each time either value changes.
 */
package mjor

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import app.globalchat.GlobalChatCollector
import app.media.MediaKind

class ScrollStateCollector(
    private val gridState: LazyGridState,
    private val callback: FenviBexViewModel,
    private val listener: MediaKind,
) {
    suspend fun collect() {
        // snapshotFlow emits only when the pair differs from the last one, so an unchanged
        // position is not sent again.
        snapshotFlow { firstVisibleIndexAndOffset(gridState) }
            .collect(GlobalChatCollector(3, callback, listener))
    }

    companion object {
        private fun firstVisibleIndexAndOffset(state: LazyGridState): Pair<Int, Int> {
            return state.firstVisibleItemIndex to state.firstVisibleItemScrollOffset
        }
    }
}
