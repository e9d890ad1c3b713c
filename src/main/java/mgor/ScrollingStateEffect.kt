/*
 * Copies a LazyListState's isScrollInProgress into a MutableState until cancelled; snapshotFlow
 * skips repeated values, so each write reflects a real change.
 */
package mgor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

suspend fun scrollingStateEffect(listState: LazyListState, scrollingState: MutableState<Boolean>) {
    snapshotFlow { listState.isScrolling() } // 创建快照流，监听列表的滚动状态变化
        .collect { scrollingState.value = it } // 收集滚动状态并推送至状态容器
}

private fun LazyListState.isScrolling(): Boolean = isScrollInProgress // 返回列表是否处于滚动进行中
