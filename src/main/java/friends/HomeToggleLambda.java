/*
 * Combines a HomeMainViewModel and a MutableState into a one-argument callback that receives a
 * Boolean, here named showFollowTab. It forwards all three to one of two createPagerContent
 * helpers, chosen by the selector.
 */
package friends;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

public final class HomeToggleLambda implements Function1 {
    public final int switching_field;
    public final MutableState $homeState;
    public final HomeMainViewModel $tabProvider;

    public HomeToggleLambda(HomeMainViewModel homeMainViewModel, MutableState mutableState, int i) {
        this.$tabProvider = homeMainViewModel;
        this.$homeState = mutableState;
        this.switching_field = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unboxing happens before the selector is checked, so a non-Boolean argument throws in
        // either branch, and a null one throws NullPointerException.
        boolean showFollowTab = ((Boolean) obj).booleanValue();
        int $i$f$createPagerContent = this.switching_field;
        switch ($i$f$createPagerContent) {
            case 0:
                return FriendsScreenKt.createPagerContent$lambda$28$lambda$23$lambda$14$lambda$13$lambda$12(this.$tabProvider, this.$homeState, showFollowTab);
            default:
                return FriendsScreenKt.createPagerContent$lambda$28$lambda$27$lambda$26$lambda$17$lambda$16$lambda$15(this.$tabProvider, this.$homeState, showFollowTab);
        }
    }
}
