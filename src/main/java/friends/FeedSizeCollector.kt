/*
 * Watches the feed list and triggers story prefetch when its size changes while an item is
 * selected.
 */
package friends

import lacp.LogUtils

/**
 * 监听 Feed 列表大小变化，触发 Story 预加载
 */
internal class FeedSizeCollector(private val viewModel: FriendsViewModel) {
    suspend fun collectFeedSize() {
        var lastSize = 0
        viewModel.mutableFeedItems.collect { list ->
            val currentIndex = viewModel.curSelectedIndex
            // lastSize is updated on every emission, so a size change seen while nothing is
            // selected never triggers a later prefetch.
            if (currentIndex >= 0 && list.size != lastSize) {
                lastSize = list.size
                LogUtils.debug(
                    "FriendsViewModel",
                    "Feed列表变化，触发预加载 currentIndex=$currentIndex, feedItemsSize=${list.size}"
                )
                viewModel.triggerStoryPrefetch(currentIndex, list)
            } else {
                lastSize = list.size
            }
        }
    }
}
