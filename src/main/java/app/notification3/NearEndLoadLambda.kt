/*
 * Emits to the collector only when the list moves into or out of its last ten items, so scrolling
 * within either zone sends nothing new.
 */
package app.notification3

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 监听列表是否接近底部，状态变化时交给 [collector] 处理。
 */
internal suspend fun LazyListState.collectNearEnd(collector: FlowCollector<Boolean>) {
    snapshotFlow { isNearEnd(this) }
        .distinctUntilChanged()
        .collect(collector)
}

/**
 * 最后一个可见项之后剩余不足 10 项时视为接近底部
 */
private fun isNearEnd(state: LazyListState): Boolean {
    val layoutInfo = state.layoutInfo
    val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    // E.g. with 50 items and last visible index 40, 50-40-1=9 < 10 gives true; with nothing
    // visible the index falls back to 0.
    return layoutInfo.totalItemsCount - lastVisibleIndex - 1 < 10
}
