/*
 * Collects feed list snapshots and asks the view model to prefetch at the selected index whenever
 * the list size differs from the size remembered in the shared IntRef.
 */
package app.home

import app.model2.ItemInfo
import lacp.AppLogger
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Feed数据变化观察者，触发预加载
 *
 * 当 Feed 列表大小发生变化且当前选中位置有效时，触发当前位置的 story 预加载。
 *
 * sizeRef 保存上一次的列表大小，跨多次 emit 保持不变。
 */
class FeedChangeObserver(
    private val viewModel: HomeViewModel,
    private val sizeRef: Ref.IntRef
) : FlowCollector<List<ItemInfo>> {

    override suspend fun emit(feedItems: List<ItemInfo>) {
        val currentIndex = viewModel.curSelectedIndex
        // The IntRef starts at 0, so going from 10 to 20 items with index 3 prefetches at 3.
        if (currentIndex >= 0 && feedItems.size != sizeRef.element) {
            AppLogger.d(
                "HomeViewModel",
                "observeDataChangesForPrefetch: Feed列表变化，触发预加载 currentIndex=$currentIndex, feedItemsSize=${feedItems.size}"
            )
            viewModel.triggerStoryPrefetch(currentIndex, feedItems)
        }
        // Stored even when nothing is selected, so that change cannot trigger later.
        sizeRef.element = feedItems.size
    }
}
