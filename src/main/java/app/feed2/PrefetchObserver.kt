/*
 * Starts prefetch observation by collecting feedItemsState with a fresh size counter starting at
 * zero.
 */
package app.feed2

import kotlin.jvm.internal.Ref

/**
 * 预加载观察器。
 */
class PrefetchObserver(
    private val owner: UserFeedViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        val previousStorySize = Ref.IntRef()
        owner.feedItemsState.collect(PrefetchListCollector(owner, previousStorySize))
    }
}
