/*
 * Holds sixteen captured values so that a Compose content block can be called later as a
 * two-argument function. They include pager state, scroll and drag state, several State and
 * MutableState holders, two view models plus a FriendsViewModel, page data, a loading flag and a
 * function. The two constructors take the same types in different orders and fill the same sixteen
 * fields. On invocation the composer and unboxed change flags are appended, and the values go in
 * one fixed order to FriendsScreen's content block or to the overScrollContent block.
 */
package friends;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.home.HomeViewModel;
import app.model2.PageData;
import app.pager.PagerScrollUtils;
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

public final class HomeScreenLambda implements Function2 {
    public final int switching_field;
    public final State $animatedAnchorY$delegate;
    public final State $colorStops;
    public final MutableFloatState $dragOffset;
    public final MutableState $errorMessage$delegate;
    public final MutableState $hasEnteredBottomOnce$delegate;
    public final HomeViewModel $homeState;
    public final HomeMainViewModel $homeViewModel;
    /**
     * A plain boolean copied at construction, so later changes made by the caller are not seen
     * here.
     */
    public final boolean $isLoading;
    public final State $overScrollState;
    public final FriendsViewModel $pageProvider;
    public final PageData $pageData;
    public final PagerState $pagerState;
    public final MutableState $pagerState$delegate;
    public final PagerScrollUtils $pagerScrollUtils;
    public final MutableState $showMessageDialog$delegate;
    public final Function1 $zoomState;

    /**
     * Selector 0 constructor: the view models, page data, pager state and function come first, and
     * the State and MutableState holders mostly follow the loading flag. Calls are routed to
     * FriendsScreen's content block.
     */
    public HomeScreenLambda(HomeViewModel homeViewModel, PageData pageData, PagerState pagerState, Function1 function1, PagerScrollUtils pagerScrollUtils, FriendsViewModel friendsViewModel, HomeMainViewModel homeMainViewModel, boolean z, State state, MutableFloatState mutableFloatState, MutableState mutableState, State state2, State state3, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        this.$homeState = homeViewModel;
        this.$pageData = pageData;
        this.$pagerState = pagerState;
        this.$zoomState = function1;
        this.$pagerScrollUtils = pagerScrollUtils;
        this.$pageProvider = friendsViewModel;
        this.$homeViewModel = homeMainViewModel;
        this.$isLoading = z;
        this.$overScrollState = state;
        this.$dragOffset = mutableFloatState;
        this.$showMessageDialog$delegate = mutableState;
        this.$animatedAnchorY$delegate = state2;
        this.$colorStops = state3;
        this.$hasEnteredBottomOnce$delegate = mutableState2;
        this.$errorMessage$delegate = mutableState3;
        this.$pagerState$delegate = mutableState4;
        this.switching_field = 0;
    }

    /**
     * Selector 1 constructor: the pager state, one State and three MutableStates lead. Several
     * same-typed parameters sit in different positions than in the other constructor, so the
     * compiler cannot catch a swap, and callers must follow this exact order.
     */
    public HomeScreenLambda(PagerState pagerState, State state, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, HomeViewModel homeViewModel, PageData pageData, Function1 function1, PagerScrollUtils pagerScrollUtils, FriendsViewModel friendsViewModel, HomeMainViewModel homeMainViewModel, boolean z, State state2, MutableFloatState mutableFloatState, MutableState mutableState4, State state3) {
        this.$pagerState = pagerState;
        this.$overScrollState = state;
        this.$showMessageDialog$delegate = mutableState;
        this.$hasEnteredBottomOnce$delegate = mutableState2;
        this.$errorMessage$delegate = mutableState3;
        this.$homeState = homeViewModel;
        this.$pageData = pageData;
        this.$zoomState = function1;
        this.$pagerScrollUtils = pagerScrollUtils;
        this.$pageProvider = friendsViewModel;
        this.$homeViewModel = homeMainViewModel;
        this.$isLoading = z;
        this.$animatedAnchorY$delegate = state2;
        this.$dragOffset = mutableFloatState;
        this.$pagerState$delegate = mutableState4;
        this.$colorStops = state3;
        this.switching_field = 1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to Composer before the switch; each branch then unboxes the
        // second argument as the change flags.
        Composer $composer = (Composer) obj;
        switch (this.switching_field) {
            case 0:
                return FriendsScreenKt.FriendsScreen$lambda$34(this.$pagerState, this.$overScrollState, this.$showMessageDialog$delegate, this.$hasEnteredBottomOnce$delegate, this.$errorMessage$delegate, this.$homeState, this.$pageData, this.$zoomState, this.$pagerScrollUtils, this.$pageProvider, this.$homeViewModel, this.$isLoading, this.$animatedAnchorY$delegate, this.$dragOffset, this.$pagerState$delegate, this.$colorStops, $composer, ((Number) obj2).intValue());
            default:
                // The same sixteen arguments in the same order as the FriendsScreen call; only the
                // target helper differs.
                return FriendsScreenKt.overScrollContent$lambda$13(this.$pagerState, this.$overScrollState, this.$showMessageDialog$delegate, this.$hasEnteredBottomOnce$delegate, this.$errorMessage$delegate, this.$homeState, this.$pageData, this.$zoomState, this.$pagerScrollUtils, this.$pageProvider, this.$homeViewModel, this.$isLoading, this.$animatedAnchorY$delegate, this.$dragOffset, this.$pagerState$delegate, this.$colorStops, $composer, ((Number) obj2).intValue());
        }
    }
}
