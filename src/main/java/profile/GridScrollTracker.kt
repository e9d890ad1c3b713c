/*
 * Feeds grid scroll state from a snapshot flow over GridStateSource into
 * ThresholdVisibilityCollector, together with the density, the view model and the min and max
 * offsets. track suspends while it collects, so it must run inside a coroutine.
 */
package profile

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.Density
import com.callelor.moment.home.page.zendario.rolelibrary.GridStateSource

class GridScrollTracker(private val gridState: LazyGridState, private val density: Density, private val tracker: UserProfileViewModel, private val minOffset: Float, private val maxOffset: Float) {

    suspend fun track() {
        snapshotFlow(GridStateSource(gridState, 15))
            .collect(ThresholdVisibilityCollector(density, tracker, minOffset, maxOffset))
    }

    companion object {
        // Scroll offset of the first item, or Int.MAX_VALUE once the grid has scrolled past it.
        fun firstItemOffset(state: LazyGridState): Int {
            val firstIndex = state.firstVisibleItemIndex
            val firstOffset = state.firstVisibleItemScrollOffset
            // For example, index 0 with offset 40 returns 40, while index 3 returns Int.MAX_VALUE
            // whatever its offset.
            return if (firstIndex == 0) firstOffset else kotlin.Int.MAX_VALUE
        }
    }
}
