/*
 * Watches a lazy list's layout and tells the card view model whether the last visible item is
 * within ten items of the end, so that it can load more records.
 */
package app.points.card

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 监听 LazyColumn 滚动状态，距底部不足10条时触发加载更多
 * 
 * 使用 snapshotFlow 监听滚动位置变化
 */
private suspend fun NearEndScrollLoader(
    listState: LazyListState,
    viewModel: PointDetailCardViewModel
) {
    // snapshotFlow re-reads the layout on each change, and distinctUntilChanged passes on only the
    // flips between true and false, so updateLoadingState runs once per crossing instead of on
    // every scroll frame.
    snapshotFlow { listState.isNearEnd() }
        .distinctUntilChanged()
        .collectLatest { shouldLoad ->
            viewModel.updateLoadingState(shouldLoad)
        }
}

internal fun LazyListState.isNearEnd(): Boolean {
    val layoutInfo = layoutInfo
    // 获取总项数
    val totalItemsCount = layoutInfo.totalItemsCount
    // 获取最后一个可见项的索引
    val lastVisibleItemIndex = (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1)
    // 如果列表为空或没有可见项，不触发
    if (totalItemsCount <= 0 || lastVisibleItemIndex < 0) return false
    // 获取最后一条可见项距离底部的距离（几条）
    val banner = totalItemsCount - lastVisibleItemIndex - 1
    // For example, with 50 items and last visible index 45, there are 4 items left, so this
    // returns true; at index 39 there are 10 left, so it returns false.
    return banner in 0 until 10
}
