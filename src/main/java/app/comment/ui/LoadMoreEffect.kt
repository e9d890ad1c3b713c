/*
 * Watches the comment list's scroll position and starts a load-more through LoadMoreTrigger when
 * the end comes near. A snapshot flow of the near-end check passes through distinctUntilChanged
 * and BooleanFilterCollector, so only a change to true reaches the trigger.
 */
package app.comment.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.paging.LoadMoreTrigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 监听评论列表滚动位置并触发加载更多
 */
class LoadMoreEffect(
    private val listState: LazyListState,
    private val isLoadingMore: State<Boolean>,
    private val endReached: State<Boolean>,
    private val pageCount: State<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // snapshotFlow rereads layoutInfo on each layout change, and distinctUntilChanged lets
        // staying near the end fire only once.
        snapshotFlow { isLastItemVisible(listState) }
            .distinctUntilChanged()
            .collect(
                BooleanFilterCollector(
                    LoadMoreTrigger(
                        isLoadingMore, endReached, pageCount, 3
                    )
                )
            )
    }

    // 最后一个可见项距离列表末尾不超过 3 项时视为到底
    private fun isLastItemVisible(state: LazyListState): Boolean {
        val layoutInfo = state.layoutInfo
        val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        val totalItemsCount = layoutInfo.totalItemsCount
        // With 20 items, indices 17 and above count as the end; an empty list is never the end.
        return totalItemsCount > 0 && lastVisibleIndex >= totalItemsCount - 3
    }
}
