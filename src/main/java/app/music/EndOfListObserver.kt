/*
 * Emits whether the list's last visible item lies near its end, only when that flag flips, into a
 * collector built on the view model.
 */
package app.music

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import app.music2.MusicListViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

class EndOfListObserver(
    private val listState: LazyListState,
    private val musicViewModel: MusicListViewModel,
) {
    suspend fun observe() {
        snapshotFlow { isNearEnd(listState) }
            .distinctUntilChanged()
            .collect(FlagCollector(musicViewModel, 0))
    }

    private companion object {
        fun isNearEnd(state: LazyListState): Boolean {
            val info = state.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = info.totalItemsCount
            // For example, 50 items with last visible index 42 gives 50-42-1=7, so true; an empty
            // list gives -1, also true.
            return total - last - 1 < 8
        }
    }
}
