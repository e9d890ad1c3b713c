/*
 * Calls onLoadMore while the grid is near its end and hasMore is true. It suspends until its
 * coroutine is cancelled, so it must run inside a launched effect.
 */
package mgor

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow

suspend fun loadMoreEffect(
    gridState: LazyGridState,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
) {
    // snapshotFlow emits only when the Boolean changes, so onLoadMore fires once per transition
    // into the near-end zone, not on every scroll frame. hasMore is read as a captured parameter,
    // so a new value only counts after the effect restarts.
    snapshotFlow { gridState.isNearEnd() }
        .collect { nearEnd -> // 收集是否接近底部的结果，满足条件时触发加载更多回调
            if (nearEnd && hasMore) {
                onLoadMore()
            }
        }
}

/**
 * With 50 items, a last visible index of 40 gives 40 >= 40, which is true. An empty grid gives 0
 * >= -10, also true.
 */
private fun LazyGridState.isNearEnd(threshold: Int = 10): Boolean {
    val layoutInfo = layoutInfo // 获取当前网格布局信息，用于判断可见范围
    val total = layoutInfo.totalItemsCount // 计算总项目数，作为滚动位置判断的上界
    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 // 读取当前可见区的最后一个索引
    return lastVisible >= (total - threshold) // 若最后可见索引接近总数，则认为已接近底部
}
