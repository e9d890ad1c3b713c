/*
 * Receives follow events from a flow and hands each target user id and following flag to
 * handleFollowingStatusChanged on the held view model, after logging them.
 */
package profile;

import app.event2.FollowEvent;
import lacp.LogUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FollowStatusCollector implements FlowCollector
{
    public final UserProfileViewModel profile;

    public FollowStatusCollector( UserProfileViewModel userProfileViewModel )
    {
        this.profile = userProfileViewModel;
    }

    @Override
    public Object emit( Object value, Continuation continuation )
    {
        // Only FollowingStatusChanged values are accepted; any other type throws
        // ClassCastException.
        FollowEvent.FollowingStatusChanged followingStatusChanged = (FollowEvent.FollowingStatusChanged) value;
        String targetUserId = followingStatusChanged.getTargetUserId();
        boolean isFollowing = followingStatusChanged.isFollowing();
        LogUtils.INSTANCE.debug( "UserProfileViewModel", "subscribeToFollowEvents: 接收到关注状态变化事件, targetUserId=" + targetUserId + ", isFollowing=" + isFollowing );
        // The view model is updated before emit returns, so the upstream waits for this handler.
        this.profile.handleFollowingStatusChanged( followingStatusChanged.getTargetUserId(), isFollowing );
        return Unit.INSTANCE;
    }
}
