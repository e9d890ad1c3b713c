/*
 * Resolves a story's user by passing the captured view model, story and user info to one of two
 * resolveStoryUser lambdas. Kind 0 uses lambda 8, and any other kind uses lambda 12.
 */
package app.story;

import com.callelor.moment.common.bean.user.BaseStory;
import com.callelor.moment.common.bean.user.BaseUserInfo;

import kotlin.jvm.functions.Function0;

public final class StoryUserSupplier implements Function0 {
    public final int kind;
    public final StoryFeedCardViewModel model;
    public final BaseStory story;
    public final BaseUserInfo userInfo;

    public StoryUserSupplier(StoryFeedCardViewModel model, BaseStory story, BaseUserInfo userInfo, int kind) {
        this.kind = kind;
        this.model = model;
        this.story = story;
        this.userInfo = userInfo;
    }

    @Override
    public final Object invoke() {
        // The story and user info come from final fields, so every call works on the values
        // captured at construction.
        switch (kind) {
            case 0:
                BaseStory story = this.story;
                BaseUserInfo userInfo = this.userInfo;
                return StoryFeedCardViewModel.resolveStoryUser$lambda$8(model, story, userInfo);
            default:
                BaseStory story1 = this.story;
                BaseUserInfo userInfo1 = this.userInfo;
                return StoryFeedCardViewModel.resolveStoryUser$lambda$12(model, story1, userInfo1);
        }
    }
}
