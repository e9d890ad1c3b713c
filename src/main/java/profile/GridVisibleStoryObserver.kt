/*
 * Watches the grid's visible items for story impressions. Snapshot flow values pass through
 * distinctUntilChanged and go to ReportedStoryCollector along with the item list, tracker and
 * ownership flag.
 */
package profile

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import analytics.ContentVisibilityTracker
import app.profile.ListItem
import com.callelor.moment.home.page.zendario.rolelibrary.GridStateSource
import kotlinx.coroutines.flow.distinctUntilChanged

class GridVisibleStoryObserver(private val gridState: LazyGridState, private val disabled: Boolean, private val items: List<ListItem>, private val reported: ContentVisibilityTracker, private val isMine: Boolean) {

    suspend fun observe() {
        snapshotFlow(GridStateSource(gridState, 16))
            .distinctUntilChanged()
            .collect(ReportedStoryCollector(disabled, items, reported, isMine))
    }

    companion object {
        fun visibleItems(state: LazyGridState): List<LazyGridItemInfo> = state.layoutInfo.visibleItemsInfo
    }
}
