/*
 * Supplies an integer computed from the captured PageData as a no-argument function. The int
 * result is boxed with Integer.valueOf, so callers receive an Integer. Selector 0 asks the friends
 * HomeContainer helper, 1 the home screen's page-count helper, and any other value the story list
 * helper.
 */
package friends;

import kotlin.jvm.functions.Function0;

import app.model2.PageData;
import app.feed2.StoryListScreenKt;
import app.home.HomeScreenKt;

public final class HomeStateSupplierLambda implements Function0 {
    public final int switching_field;
    public final PageData $homeState;

    public HomeStateSupplierLambda(PageData pageData, int i) {
        this.$homeState = pageData;
        this.switching_field = i;
    }

    @Override
    public final Object invoke() {
        // Only the local for the chosen branch is assigned on a given call.
        int $i$f$HomeContainer;
        int $i$f$HomeScreen;
        int $i$f$HomeContainer2;
        switch (this.switching_field) {
            case 0:
                $i$f$HomeContainer = FriendsScreenKt.HomeContainer$lambda$43$lambda$42(this.$homeState);
                return Integer.valueOf($i$f$HomeContainer);
            case 1:
                $i$f$HomeScreen = HomeScreenKt.HomeScreen$pageCount(this.$homeState);
                return Integer.valueOf($i$f$HomeScreen);
            default:
                $i$f$HomeContainer2 = StoryListScreenKt.StoryListScreen$lambda$13(this.$homeState);
                return Integer.valueOf($i$f$HomeContainer2);
        }
    }
}
