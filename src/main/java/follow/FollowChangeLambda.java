/*
 * Captures one follow-state change so it can be applied as a one-argument transform to a
 * FollowTabData value. Selector 0 hands the captured values and the tab data to
 * FollowListViewModel's follower-list update. Any other selector hands them to its following-list
 * update. The transform returns whatever that helper returns.
 */
package follow;

import com.callelor.moment.common.bean.user.BaseUserInfo;
import com.callelor.moment.common.bean.user.FollowType;

import kotlin.jvm.functions.Function1;

public final class FollowChangeLambda implements Function1 {
    public final int switching_field;
    public final int count;
    public final boolean isFollowing;
    public final boolean isMutual;
    public final FollowType newType;
    public final String targetUserId;
    public final BaseUserInfo userInfo;

    /**
     * Parameters map to fields by position: the first boolean is stored in isFollowing, the second
     * in isMutual, and the first int in count.
     */
    public FollowChangeLambda(boolean isFollower, FollowType updatedType, boolean isRevert, String targetUserId, int deltaCount, BaseUserInfo baseUserInfo, int i) {
        this.isFollowing = isFollower;
        this.newType = updatedType;
        this.isMutual = isRevert;
        this.targetUserId = targetUserId;
        this.count = deltaCount;
        this.userInfo = baseUserInfo;
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return FollowListViewModel.updateFollowerListAfterFollowing$lambda$3(this.isFollowing, this.newType, this.isMutual, this.targetUserId, this.count, this.userInfo, (FollowTabData) obj);
            default:
                return FollowListViewModel.updateFollowingListAfterFollowing$lambda$5(this.isFollowing, this.newType, this.isMutual, this.targetUserId, this.count, this.userInfo, (FollowTabData) obj);
        }
    }
}
