/*
 * Three-argument counterpart of StoryInvoker2 for the publish actions. It captures the same view
 * model, callback key and navigator, plus a kind. invoke casts a story or comic item, a share
 * channel and a Boolean flag, then forwards them to onPublishStory or onPublishComic in
 * NavDisplayHostKt.
 */
package app.navigation2;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;
import com.callelor.moment.common.bean.user.BaseStory;

import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

import app.zendario.keys.ShareChannel;

import kotlin.jvm.functions.Function3;

public final class StoryInvoker3 implements Function3 {
    public final int kind;
    public final HomeMainViewModel viewModel;
    public final GlobalZenroBexKey callbacks;
    public final AppNavigator actions;

    public StoryInvoker3(HomeMainViewModel viewModel, GlobalZenroBexKey callbacks, AppNavigator actions, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.callbacks = callbacks;
        this.actions = actions;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Kind 0 expects a BaseStory and calls onPublishStory; any other value expects an
        // InteractiveComicItem and calls onPublishComic.
        switch (this.kind) {
            case 0:
                BaseStory baseStory = (BaseStory) first;
                ShareChannel shareChannel = (ShareChannel) second;
                // The third argument must be a non-null Boolean; null fails on unboxing with
                // NullPointerException.
                boolean booleanValue = ((Boolean) third).booleanValue();
                return NavDisplayHostKt.onPublishStory(this.viewModel, this.callbacks, this.actions, baseStory, shareChannel, booleanValue);
            default:
                InteractiveComicItem interactiveComicItem = (InteractiveComicItem) first;
                ShareChannel shareChannel2 = (ShareChannel) second;
                boolean booleanValue2 = ((Boolean) third).booleanValue();
                return NavDisplayHostKt.onPublishComic(this.viewModel, this.callbacks, this.actions, interactiveComicItem, shareChannel2, booleanValue2);
        }
    }
}
