/*
 * Captures pager state, scroll helpers, a coroutine scope, several Compose states and three view
 * models, then acts as a one-argument callback that takes a page index. Invoking it unboxes the
 * argument as an int. It then forwards the nine captured values plus that index, in one fixed
 * order, to the friends container helper or the home screen helper, as the selector chooses.
 */
package friends;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.bijq_2;

import app.home.HomeScreenKt;
import app.home.HomeViewModel;
import app.pager.PagerScrollUtils;
import profile.UserProfileViewModel;

public final class HomePagerLambda implements Function1 {
    public final int switching_field;
    public final bijq_2 $coroutineScope;
    public final State $overScrollOffset$delegate;
    public final PagerScrollUtils $pagerScrollUtils;
    public final PagerState $pagerState;
    public final FriendsViewModel $pageProvider;
    public final UserProfileViewModel $tabProvider;
    public final HomeViewModel $homeState;
    public final State $warmupScrollState;
    public final MutableState $warmupState;

    /**
     * Sets the selector to 0, so calls go to FriendsScreenKt's HomeContainer helper. Here the
     * FriendsViewModel is the fifth parameter and the HomeViewModel the last.
     */
    public HomePagerLambda(PagerState pagerState, PagerScrollUtils pagerScrollUtils, bijq_2 coroutineScope, MutableState mutableState, FriendsViewModel friendsViewModel, State state, State state2, UserProfileViewModel userProfileViewModel, HomeViewModel homeViewModel) {
        this.$pagerState = pagerState;
        this.$pagerScrollUtils = pagerScrollUtils;
        this.$coroutineScope = coroutineScope;
        this.$warmupState = mutableState;
        this.$pageProvider = friendsViewModel;
        this.$warmupScrollState = state;
        this.$overScrollOffset$delegate = state2;
        this.$tabProvider = userProfileViewModel;
        this.$homeState = homeViewModel;
        this.switching_field = 0;
    }

    /**
     * Sets the selector to 1, so calls go to HomeScreenKt's HomeScreen helper. Here the
     * HomeViewModel is fifth and the FriendsViewModel last, yet each lands in the same field as in
     * the other constructor.
     */
    public HomePagerLambda(PagerState pagerState, PagerScrollUtils pagerScrollUtils, bijq_2 coroutineScope, MutableState mutableState, HomeViewModel homeViewModel, State state, State state2, UserProfileViewModel userProfileViewModel, FriendsViewModel friendsViewModel) {
        this.$pagerState = pagerState;
        this.$pagerScrollUtils = pagerScrollUtils;
        this.$coroutineScope = coroutineScope;
        this.$warmupState = mutableState;
        this.$homeState = homeViewModel;
        this.$warmupScrollState = state;
        this.$overScrollOffset$delegate = state2;
        this.$tabProvider = userProfileViewModel;
        this.$pageProvider = friendsViewModel;
        this.switching_field = 1;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both helpers receive identical argument lists, so the two constructors differ only in
        // parameter order and in the selector they set.
        switch (this.switching_field) {
            case 0:
                return FriendsScreenKt.HomeContainer$lambda$43$lambda$41(this.$pagerState, this.$pagerScrollUtils, this.$coroutineScope, this.$warmupState, this.$pageProvider, this.$warmupScrollState, this.$overScrollOffset$delegate, this.$tabProvider, this.$homeState, ((Number) obj).intValue());
            default:
                return HomeScreenKt.HomeScreen$lambda$59(this.$pagerState, this.$pagerScrollUtils, this.$coroutineScope, this.$warmupState, this.$pageProvider, this.$warmupScrollState, this.$overScrollOffset$delegate, this.$tabProvider, this.$homeState, ((Number) obj).intValue());
        }
    }
}
