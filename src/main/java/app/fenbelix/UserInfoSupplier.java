/*
 * Zero-argument callback returning one fact about a user, picked by the constructor index from a
 * user id, a following flag or a follower flag.
 */
package app.fenbelix;

import app.story.StoryFeedCardViewModel;

import com.callelor.moment.common.bean.user.BaseUserInfo;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument callback over one BaseUserInfo. Indexes 0 to 2 read through
 * FenbeLixViewModel2, and 3 and above read through StoryFeedCardViewModel.
 */
public final class UserInfoSupplier implements Function0 {
    public final int switchIndex;
    public final BaseUserInfo userInfo;

    public UserInfoSupplier(int i, BaseUserInfo baseUserInfo) {
        switchIndex = i;
        userInfo = baseUserInfo;
    }

    @Override
    public final Object invoke() {
        // Both groups keep the same order, id then following then follower, so index 4 calls
        // StoryFeedCardViewModel.isFollowing just as 1 calls FenbeLixViewModel2.isFollowing;
        // negative indexes also reach the default.
        switch (this.switchIndex) {
            case 0: {
                return FenbeLixViewModel2.getUserIdOf(this.userInfo);
            }
            case 1: {
                return FenbeLixViewModel2.isFollowing(this.userInfo);
            }
            case 2: {
                return FenbeLixViewModel2.isFollower(this.userInfo);
            }
            case 3: {
                return StoryFeedCardViewModel.getUserId(this.userInfo);
            }
            case 4: {
                return StoryFeedCardViewModel.isFollowing(this.userInfo);
            }
            default: {
                return StoryFeedCardViewModel.isFollower(this.userInfo);
            }
        }
    }
}
