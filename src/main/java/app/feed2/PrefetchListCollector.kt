/*
 * Notifies the prefetcher of feed changes only when a current index is set and the list size
 * differs from the last size, kept in a shared IntRef.
 */
package app.feed2

import app.model2.ItemInfo
import app.model2.storyFeedItems
import app.model2.storyPrefetchIndexFor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import lacp.AppLogger

/**
 * 预加载监听观察器。
 */
class PrefetchListCollector(
    private val owner: UserFeedViewModel,
    private val sizeRef: Ref.IntRef
) : FlowCollector<List<ItemInfo>> {
    override suspend fun emit(value: List<ItemInfo>) {
        val list = value
        val currentIndex = owner.currentIndex
        // With currentIndex 2, sizes 0→5 trigger; a later list of 5 with different content does
        // not.
        if (currentIndex >= 0 && list.size != sizeRef.element) {
            AppLogger.logI(
                "observeDataChangesForPrefetch: 详情流列表变化，触发预加载 currentIndex=$currentIndex, feedItemsSize=${list.size}",
                "UserFeedViewModel"
            )
            owner.prefetcher.onStoriesChanged(list.storyPrefetchIndexFor(currentIndex), list.storyFeedItems())
        }
        // Recorded even when skipped, so a size change seen while currentIndex is negative will
        // not fire later.
        sizeRef.element = list.size
    }
}
