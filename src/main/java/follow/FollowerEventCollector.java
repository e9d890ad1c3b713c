/*
 * Receives follow events from a flow. For each event it logs the target user id and follower flag
 * under the FollowListViewModel tag, then passes both to the view model's follower-status handler.
 * Unit is returned directly, and the handler is called without a continuation.
 */
package follow;

import app.event2.FollowEvent;
import app.event2.FlowEvent;
import lacp.AppLogger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FollowerEventCollector implements FlowCollector {
    public final FollowListViewModel receiver;

    public FollowerEventCollector(FollowListViewModel followListViewModel) {
        this.receiver = followListViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // The cast assumes only FollowerStatusChanged events reach this collector; any other
        // FlowEvent type throws ClassCastException.
        FollowEvent.FollowerStatusChanged event = (FollowEvent.FollowerStatusChanged) ((FlowEvent) obj);
        String targetUserId = event.targetUserId;
        boolean isFollower = event.isFollower;
        AppLogger.logD("subscribeToFollowEvents: \u63a5\u6536\u5230\u7c89\u4e1d\u72b6\u6001\u53d8\u5316\u4e8b\u4ef6, targetUserId="
                + targetUserId + ", isFollower=" + isFollower, "FollowListViewModel");
        FollowListViewModel._access$handleFollowerStatusChanged(this.receiver, event.targetUserId, isFollower);
        return Unit.INSTANCE;
    }
}
