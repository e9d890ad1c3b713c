/*
 * Lets one two-argument function type serve two story actions. Each instance captures a home view
 * model, a callback key, a navigator and a kind. invoke casts its arguments and passes them, with
 * the captured objects, to a static handler in NavDisplayHostKt chosen by kind. Every call routes
 * to the same handler for a given instance.
 */
package app.navigation2;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;
import com.callelor.moment.common.bean.user.BaseStory;

import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

import app.zendario.keys.ShareChannel;

import kotlin.jvm.functions.Function2;

public final class StoryInvoker2 implements Function2 {
    public final int kind;
    public final HomeMainViewModel viewModel;
    public final GlobalZenroBexKey callbacks;
    public final AppNavigator actions;

    public StoryInvoker2(HomeMainViewModel viewModel, GlobalZenroBexKey callbacks, AppNavigator actions, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.callbacks = callbacks;
        this.actions = actions;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Kind 0 casts the first argument to BaseStory and calls onDeleteStory; any other kind
        // casts it to InteractiveComicItem and calls handleComicItemClick. A kind that does not
        // match the argument type therefore throws ClassCastException.
        switch (this.kind) {
            case 0:
                BaseStory baseStory = (BaseStory) first;
                ShareChannel shareChannel = (ShareChannel) second;
                return NavDisplayHostKt.onDeleteStory(this.viewModel, this.callbacks, this.actions, baseStory, shareChannel);
            default:
                InteractiveComicItem interactiveComicItem = (InteractiveComicItem) first;
                ShareChannel shareChannel2 = (ShareChannel) second;
                return NavDisplayHostKt.handleComicItemClick(this.viewModel, this.callbacks, this.actions, interactiveComicItem, shareChannel2);
        }
    }
}
