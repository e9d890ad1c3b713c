package app.feed2;

import app.event2.FlowEvent;
import app.event2.FollowEvent;

import lacp.AppLogger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FollowStatusCollector implements FlowCollector {
    public final UserFeedViewModel viewModel;

    public FollowStatusCollector(UserFeedViewModel userFeedViewModel) {
        this.viewModel = userFeedViewModel;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        // The cast is unchecked, so any event on this flow that is not FollowingStatusChanged
        // throws ClassCastException. Only matching events may reach this collector.
        FollowEvent.FollowingStatusChanged followingStatusChanged = (FollowEvent.FollowingStatusChanged) ((FlowEvent) value);
        String targetUserId = followingStatusChanged.targetUserId;
        boolean isFollowing = followingStatusChanged.isFollowing;
        // The event is logged at info level, tagged with the view model's name.
        AppLogger.logI("subscribeToFollowEvents: 接收到关注状态变化事件, targetUserId=" + targetUserId + ", isFollowing=" + isFollowing, "UserFeedViewModel");
        UserFeedViewModel._access$updateCreatorFollowStatus(this.viewModel, followingStatusChanged.targetUserId, isFollowing);
        return Unit.INSTANCE;
    }
}
