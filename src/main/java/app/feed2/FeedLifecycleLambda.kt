/*
 * Runs a job chosen by kind: 0 waits 50 ms, then invokes the owner's back callback if one is set;
 * any other kind merges proxy item state into the feed.
 */
package app.feed2

import kotlinx.coroutines.delay
import lacp.LogUtils

class FeedLifecycleLambda(
    private val kind: Int,
    private val owner: UserFeedViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        when (kind) {
            0 -> {
                delay(50L)
                LogUtils.debug("StoryListViewModel", "handleCommentAvatarClicked: second back after delay")
                owner.triggerBackEvent?.invoke()
            }
            else -> {
                owner.proxy.itemState.collect(FeedItemListCollector(owner))
            }
        }
    }
}
