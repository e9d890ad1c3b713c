/*
 * Uses snapshotFlow on the grid layout to ask the view model for more stories near the end, when
 * more exist and no search is running.
 */
package app.feed

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import app.state.model.loadMoreStories
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 滚动触底监听器。
 *
 * 以 snapshotFlow 监听 LazyGridState，在距离底部 5 条之内时触发加载更多。
 */
class ScrollEndWatcher(
    private val gridState: LazyGridState,
    private val viewModel: SearchViewModel
) {

    suspend fun watch() {
        // Only changes of the flag pass through, so a load fires when the flag switches to true
        // rather than on every layout pass.
        snapshotFlow { isNearEnd(gridState) }
            .distinctUntilChanged()
            .collectLatest { nearEnd ->
                if (nearEnd && viewModel.hasMoreStories.value && !viewModel.isSearchingFlow.value) {
                    viewModel.loadMoreStories()
                }
            }
    }

    companion object {
        /**
         * 距底部近状态判定。
         *
         * 底部剩余 5 条时即视为"接近底部"。
         */
        fun isNearEnd(state: LazyGridState): Boolean {
            val layoutInfo = state.layoutInfo
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // With 20 items, a last visible index of 15 or more counts as near the end. An empty
            // grid never does.
            return layoutInfo.totalItemsCount > 0 && lastVisible >= layoutInfo.totalItemsCount - 5
        }
    }
}
