/*
 * Turns a LazyGridState into at-top callbacks. observe() must run inside a coroutine, and it
 * reports the first value and then only the flips.
 */
package mgor

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.flow.distinctUntilChanged

public class GridTopObserver(
    private val gridState: LazyGridState,
    private val onTopChanged: (Boolean) -> Unit
) {

    // Reports each change of whether the grid is scrolled to its very top
    public suspend fun observe() {
        snapshotFlow { isGridAtTop(gridState) }
            .distinctUntilChanged()
            .collect { onTopChanged(it) }
    }

    public companion object {
        public fun isGridAtTop(gridState: LazyGridState): Boolean {
            // Both values must be zero, so item 0 scrolled 5px down does not count as the top.
            return gridState.firstVisibleItemIndex == 0 && gridState.firstVisibleItemScrollOffset == 0
        }
    }
}
