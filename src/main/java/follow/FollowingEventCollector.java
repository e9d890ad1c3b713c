/*
 * Receives follow events from a flow. For each event it logs the target user id and following flag
 * under the FollowListViewModel tag, then passes both to the view model's following-status
 * handler. Unit is returned directly, and the handler is called without a continuation.
 */
package follow;

import app.event2.FlowEvent;
import app.event2.FollowEvent;
import lacp.AppLogger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FollowingEventCollector implements FlowCollector {
    public final FollowListViewModel receiver;

    public FollowingEventCollector(FollowListViewModel followListViewModel) {
        this.receiver = followListViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // The cast assumes only FollowingStatusChanged events reach this collector; any other
        // FlowEvent type throws ClassCastException.
        FollowEvent.FollowingStatusChanged event = (FollowEvent.FollowingStatusChanged) ((FlowEvent) obj);
        String targetUserId = event.targetUserId;
        boolean isFollowing = event.isFollowing;
        AppLogger.logD("subscribeToFollowEvents: \u63a5\u6536\u5230\u5173\u6ce8\u72b6\u6001\u53d8\u5316\u4e8b\u4ef6, targetUserId="
                + targetUserId + ", isFollowing=" + isFollowing, "FollowListViewModel");
        FollowListViewModel._access$handleFollowingStatusChanged(this.receiver, event.targetUserId, isFollowing);
        return Unit.INSTANCE;
    }
}
