/*
 * Receives follow-status change events from a flow, logs each one and hands the target user id and
 * the new following flag to a SingleFeedViewModel.
 */
package ommy;

import app.event2.FollowEvent;

import lacp.AppLogger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FeedFollowStatusCollector implements FlowCollector {
    public final SingleFeedViewModel viewModel;

    public FeedFollowStatusCollector(SingleFeedViewModel singleFeedViewModel) {
        this.viewModel = singleFeedViewModel;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        // Every emitted value must be a FollowingStatusChanged; a value of any other type throws
        // ClassCastException.
        FollowEvent.FollowingStatusChanged followingStatusChanged = (FollowEvent.FollowingStatusChanged) value;
        String targetUserId = followingStatusChanged.getTargetUserId();
        boolean isFollowing = followingStatusChanged.isFollowing();
        AppLogger.logD("subscribeToFollowEvents: 接收到关注状态变化事件, targetUserId=" + targetUserId + ", isFollowing=" + isFollowing, "SingleFeedViewModel");
        this.viewModel.updateCreatorFollowStatus(targetUserId, isFollowing);
        // Returns Unit directly, so emitting never suspends the upstream.
        return Unit.INSTANCE;
    }
}
