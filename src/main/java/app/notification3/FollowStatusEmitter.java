/*
 * Handles each following-status change that a flow delivers. It logs the target user id and the
 * new flag at debug level, then asks the notification view model to update its notifications for
 * that user. Nothing here suspends, so emit returns Unit at once.
 */
package app.notification3;

import app.event2.FollowEvent;

import lacp.LogUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FollowStatusEmitter implements FlowCollector {
    public final NotificationViewModel viewModel;


    public FollowStatusEmitter(NotificationViewModel notificationViewModel) {
        this.viewModel = notificationViewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value that is not a FollowingStatusChanged fails this cast with ClassCastException.
        FollowEvent.FollowingStatusChanged event = (FollowEvent.FollowingStatusChanged) value;
        LogUtils.INSTANCE.debug("NotificationViewModel", "subscribeToFollowEvents: 接收到关注状态变化事件, targetUserId=" + event.getTargetUserId() + ", isFollowing=" + event.isFollowing());
        this.viewModel.updateNotificationsFollowingStatus(event.getTargetUserId(), event.isFollowing());
        return Unit.INSTANCE;
    }
}
