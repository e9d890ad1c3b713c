/*
 * Watches the list's scroll position through snapshotFlow and reduces it to one flag: is the list
 * near its end? Only changes of that flag reach the CreatorEventCollector built around the view
 * model, because distinctUntilChanged drops repeats across layout passes.
 */
package app.lazylist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorEventCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class LoadMoreOnEndLambda(
    private val listState: LazyListState,
    private val onLoadMore: TopicViewModel
) {

    suspend fun invoke() {
        snapshotFlow {
            isNearEnd(listState)
        }
            .distinctUntilChanged()
            .collect(
                CreatorEventCollector(target = onLoadMore, kind = 19)
            )
    }

    companion object {
        // True once the last visible item is within the final five items of the list.
        fun isNearEnd(state: LazyListState): Boolean {
            val layout = state.layoutInfo
            // An empty list, or one with nothing laid out yet, counts as not near the end.
            val last = layout.visibleItemsInfo.lastOrNull() ?: return false
            val total = layout.totalItemsCount
            // With 20 items, the flag turns true once the last visible index reaches 15.
            return last.index >= total - 5
        }
    }
}
