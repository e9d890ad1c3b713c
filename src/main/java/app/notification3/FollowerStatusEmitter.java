/*
 * Handles each follower-status change that a flow delivers. It logs the target user id and the new
 * flag at debug level, then asks the notification view model to update the follower status on that
 * user's notifications. Nothing here suspends, so emit returns Unit directly.
 */
package app.notification3;

import app.event2.FollowEvent;

import lacp.LogUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FollowerStatusEmitter implements FlowCollector {
    public final NotificationViewModel viewModel;


    public FollowerStatusEmitter(NotificationViewModel notificationViewModel) {
        this.viewModel = notificationViewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other event type fails this cast.
        FollowEvent.FollowerStatusChanged event = (FollowEvent.FollowerStatusChanged) value;
        LogUtils.INSTANCE.debug("NotificationViewModel", "subscribeToFollowEvents: 接收到粉丝状态变化事件, targetUserId=" + event.getTargetUserId() + ", isFollower=" + event.isFollower());
        this.viewModel.updateNotificationsFollowerStatus(event.getTargetUserId(), event.isFollower());
        return Unit.INSTANCE;
    }
}
