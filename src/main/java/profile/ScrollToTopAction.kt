/*
 * Animates the grid back to its first item and swallows any exception from the scroll.
 */
package profile

import androidx.compose.foundation.lazy.grid.LazyGridState

class ScrollToTopAction(private val mode: Int, private val gridState: LazyGridState) {

    suspend fun run() {
        runCatching {
            gridState.animateScrollToItem(0)
        }
    }
}
