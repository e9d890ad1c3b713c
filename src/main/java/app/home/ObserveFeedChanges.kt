/*
 * Collects the view model's feed items with a FeedChangeObserver, suspending for as long as that
 * collection runs.
 */
package app.home

import kotlin.jvm.internal.Ref

/**
 * Feed变化观察者，负责：
 * - 观察 mutableFeedItems 的大小变化
 * - Feed大小变化时自动触发预加载
 */
class ObserveFeedChanges(
    private val viewModel: HomeViewModel
) {

    suspend fun observe() {
        // Each call gets its own size memory, starting at 0.
        val previousFeedItemsSize = Ref.IntRef()
        viewModel.mutableFeedItems.collect(FeedChangeObserver(viewModel, previousFeedItemsSize))
    }
}
