/*
 * Collects app-wide events and hands only following-status changes to a FollowStatusCollector
 * bound to the owner.
 */
package app.feed2

import app.event2.AppEvents
import kotlinx.coroutines.CoroutineScope

class FeedCollectLambda(
    private val owner: UserFeedViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        AppEvents.events.collect(FollowingStatusFilter(FollowStatusCollector(owner)))
    }
}
