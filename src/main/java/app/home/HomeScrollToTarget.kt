/*
 * Scrolls the home pager to the pending index held in targetIndexState. Afterwards it clears that
 * target through the view model, whether the scroll completes, fails, or the index is out of
 * range. A null target means nothing is pending, so nothing happens. programmaticScrollState is
 * set to true before the animated scroll, marking the jump as code-driven.
 */
package app.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.ItemInfo
import app.pager.PagerScrollUtils
import kotlinx.coroutines.CoroutineScope
import lacp.LogUtils

class HomeScrollToTarget(
    private val targetIndexState: State<Int?>,
    private val pagerState: PagerState,
    private val pagerScroller: PagerScrollUtils,
    private val scope: CoroutineScope,
    private val viewModel: HomeViewModel,
    private val feedItemsState: State<List<ItemInfo>>,
    private val programmaticScrollState: MutableState<Boolean>,
) {
    fun invokeSuspend() {
        val targetIndex = targetIndexState.value
        if (targetIndex != null) {
            val currentPage = pagerState.currentPage
            LogUtils.debug("HomeScreen", "检测到目标滚动索引: targetIndex=$targetIndex, 当前列表大小: ${feedItemsState.value.size}, currentPagerPage=$currentPage")

            // 使用工具类安全滚动到目标页面
            if (targetIndex < feedItemsState.value.size) {
                // An index below the list size scrolls. With 5 items, target 3 animates to page 3,
                // while target 5 is cleared without scrolling.
                LogUtils.debug("HomeScreen", "开始滚动: 从currentPage=$currentPage 到 targetPage=$targetIndex, 设置isProgrammaticScroll=true")
                programmaticScrollState.value = true
                pagerScroller.safeAnimateScrollToPage(
                    pagerState = pagerState,
                    targetPage = targetIndex,
                    scope = scope,
                    onScrollCompleted = { onScrollFinished(pagerState, targetIndex, viewModel) },
                    onScrollFailed = { e -> onScrollFailed(targetIndex, viewModel, e) }
                )
            } else {
                LogUtils.warn("HomeScreen", "目标滚动索引超出范围: targetIndex=$targetIndex, feedItemsSize=${feedItemsState.value.size}, 清除targetScrollIndex")
                // Every path that had a target ends in clearTargetScrollIndex with that same
                // index, this out-of-range one included.
                viewModel.clearTargetScrollIndex(targetIndex)
            }
        }
    }

    /**
     * Runs as onScrollCompleted: it logs the page the pager ended on, then clears the target.
     */
    private fun onScrollFinished(pagerState: PagerState, targetIndex: Int, viewModel: HomeViewModel) {
        LogUtils.debug("HomeScreen", "滚动完成: 最终页面=${pagerState.currentPage}, 清除targetScrollIndex")
        viewModel.clearTargetScrollIndex(targetIndex)
    }

    /**
     * Runs as onScrollFailed: the exception is logged and the target is still cleared with the
     * same index.
     */
    private fun onScrollFailed(targetIndex: Int, viewModel: HomeViewModel, e: Exception) {
        LogUtils.error("HomeScreen", "滚动失败: targetIndex=$targetIndex, exception=$e")
        viewModel.clearTargetScrollIndex(targetIndex)
    }
}
