/*
 * Copies a lazy list's is-scrolling flag into a state owned by the caller each time the flag
 * changes.
 */
package selroto.album.widget

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

internal object ScrollInProgressCollector {
    /**
     * 列表当前是否正在滚动
     */
    private fun isScrollInProgress(listState: LazyListState): Boolean {
        return listState.isScrollInProgress
    }

    suspend fun collect(listState: LazyListState, scrollingUpState: MutableState<Boolean>) {
        // Runs until its coroutine is cancelled. snapshotFlow emits the current flag first, then
        // again only when the flag changes.
        snapshotFlow { isScrollInProgress(listState) }
            .collect { isScrolling -> scrollingUpState.value = isScrolling }
    }
}
