/*
 * Forwards follow-state changes to a UserFeedViewModel: each event is logged, then its target user
 * id and following flag go to updateCreatorFollowStatus.
 */
package app.feed2

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector
import lacp.AppLogger

class FollowStatusCollector(val viewModel: UserFeedViewModel) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // Only FollowingStatusChanged events may reach this collector; any other FlowEvent makes
        // this cast throw.
        val followingStatusChanged = value as FollowEvent.FollowingStatusChanged
        val isFollowing = followingStatusChanged.isFollowing
        AppLogger.logI(
            "subscribeToFollowEvents: 接收到关注状态变化事件, targetUserId=${followingStatusChanged.targetUserId}, isFollowing=$isFollowing",
            "UserFeedViewModel"
        )
        viewModel.updateCreatorFollowStatus(followingStatusChanged.targetUserId, isFollowing)
    }
}
