/*
 * Turns the grid's visible items into content indices and passes each changed list, with the
 * current loading value, to the view model. Visibility is read through snapshotFlow, so the list
 * is rebuilt whenever the layout changes, and only lists that differ from the previous one are
 * forwarded.
 */
package topic.detail

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Topic 列表可见 item 观察器
 * 职责：统计可见 item 索引列表，并在列表变化时交给 ViewModel 处理。
 */
public object VisibleItemsObserver {
    /**
     * 可见的 item 索引：过滤高度为 0 的 item，索引减去前 2 个占位项后去掉负值
     */
    public fun visibleItemIndices(state: LazyGridState): List<Int> {
        return state.visibleIndices(contentStartOffset = 2)
    }

    private fun LazyGridState.visibleIndices(contentStartOffset: Int): List<Int> {
        // Zero-height items are dropped, then indices shift down by 2; visible indices 1, 2, 3
        // become -1, 0, 1, and -1 is removed, leaving 0 and 1.
        return layoutInfo.visibleItemsInfo
            .filter { it.size.height > 0 }
            .map { it.index - contentStartOffset }
            .filter { it >= 0 }
    }

    /**
     * 监听可见 item 索引变化，并交给 ViewModel 处理
     */
    public suspend fun observe(
        gridState: LazyGridState,
        loadingState: State<*>,
        onLoadMore: TopicDetailViewModel
    ) {
        snapshotFlow {
            visibleItemIndices(gridState)
        }
            .distinctUntilChanged()
            .collect { indices ->
                onLoadMore.onVisibleItemsChanged(indices, loadingState.value)
            }
    }
}
