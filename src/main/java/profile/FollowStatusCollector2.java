/*
 * Collects FollowerStatusChanged events one at a time. Each emit logs the target user id and
 * follower flag under the UserProfileViewModel tag, then passes the same two values to
 * handleFollowerStatusChanged. It completes with Unit and never suspends.
 */
package profile;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import app.event2.FollowEvent;
import lacp.LogUtils;

// 处理粉丝状态变化事件，转交给 UserProfileViewModel
public final class FollowStatusCollector2 implements FlowCollector<FollowEvent.FollowerStatusChanged> {

    public final UserProfileViewModel viewModel;

    public FollowStatusCollector2(UserProfileViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object emit(FollowEvent.FollowerStatusChanged event, Continuation<? super Unit> $completion) {
        LogUtils logUtils = LogUtils.INSTANCE;
        // The id and flag are read once, so the logged values match the ones handed on.
        String targetUserId = event.getTargetUserId();
        boolean isFollower = event.isFollower();
        logUtils.d("UserProfileViewModel", "subscribeToFollowEvents: \u63a5\u6536\u5230\u7c89\u4e1d\u72b6\u6001\u53d8\u5316\u4e8b\u4ef6, targetUserId=" + targetUserId + ", isFollower=" + isFollower);
        // Handed to the view model, as its own follower-event collector does.
        viewModel.handleFollowerStatusChanged(targetUserId, isFollower);
        return Unit.INSTANCE;
    }
}
