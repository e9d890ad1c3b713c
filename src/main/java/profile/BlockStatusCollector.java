/*
 * Receives block events from a flow and passes each one's target user id and blocking flag to
 * handleBlockEvent on the held view model, logging the values first.
 */
package profile;

import app.event2.UserBlockEvent;
import lacp.LogUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class BlockStatusCollector implements FlowCollector
{
    public final UserProfileViewModel profile;

    public BlockStatusCollector( UserProfileViewModel userProfileViewModel )
    {
        this.profile = userProfileViewModel;
    }

    @Override
    public Object emit( Object value, Continuation continuation )
    {
        // Only UserBlocked values are accepted; any other emitted type throws ClassCastException.
        UserBlockEvent.UserBlocked userBlocked = (UserBlockEvent.UserBlocked) value;
        String targetUserId = userBlocked.getTargetUserId();
        boolean isBlocking = userBlocked.isBlocking();
        LogUtils.INSTANCE.debug( "UserProfileViewModel", "subscribeToBlockEvents: 接收到拉黑状态变化事件, targetUserId=" + targetUserId + ", isBlocking=" + isBlocking );
        // Updates the view model before returning, so the next value is not collected until this
        // call finishes.
        this.profile.handleBlockEvent( userBlocked.getTargetUserId(), isBlocking );
        return Unit.INSTANCE;
    }
}
