/*
 * Watches a grid's scroll position and asks the view model to fetch more once the last visible
 * item lies within five of the end, firing only when that flag changes to true, not on every
 * scroll frame.
 */
package topic.detail

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Topic 列表末尾检测：判断最后一个可见项是否已进入末尾 5 项，即是否已经滚动到接近底部。
 */
public object NearEndObserver {
    public fun isNearEnd(state: LazyGridState): Boolean {
        val layoutInfo = state.layoutInfo
        val lastItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
        // With 30 items, a last visible index of 25 or higher counts as near the end.
        return lastItem.index >= layoutInfo.totalItemsCount - 5
    }

    /**
     * 监听滚动区域末尾状态，并在进入末尾区域时触发加载更多
     */
    public suspend fun observe(
        gridState: LazyGridState,
        onLoadMore: TopicDetailViewModel
    ) {
        snapshotFlow {
            isNearEnd(gridState)
        }.distinctUntilChanged().collect { isNear ->
            if (isNear) {
                onLoadMore.fetchMore()
            }
        }
    }
}
