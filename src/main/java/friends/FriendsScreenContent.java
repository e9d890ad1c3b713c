/*
 * Stores the arguments for one of two composable render functions and calls that function when
 * Compose invokes the content with a Composer and a flags integer. The first constructor sets mode
 * 0 for friendsContent. The second sets mode 1 for renderStoryListPage and packs its arguments
 * into the same fields, many of them named for mode 0 contents. invoke casts each Object field
 * back to what that mode stored, so a field's name describes its content only in mode 0.
 */
package friends;

import android.app.Activity;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.feed2.StoryListScreenKt;
import app.feed2.UserFeedViewModel;
import app.home.HomeViewModel;
import app.fenbelix.FenbeLixViewModel;
import app.model2.FeedsReportContext;
import app.model2.PageData;
import app.model2.StoryFeedBottomParams;
import app.music2.MusicViewModel;
import app.pager.PagerScrollUtils;
import app.playback.DubbingPlaybackViewModel;
import app.player.state.PlayerStateHolder;
import app.state.model.InspirationAggregationInitParam;
import profile.UserProfileViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.bijq_2;

/**
 * Friends页面与故事列表共用的 Compose 内容 Lambda
 *
 * mode 0 调用 FriendsScreenKt.friendsContent，其余调用 StoryListScreenKt.renderStoryListPage；
 * 两种模式共用同一组字段，字段类型按模式不同而不同
 */
public final class FriendsScreenContent implements Function2 {

    /**
     * Set to 0 or 1 by whichever constructor runs; invoke sends any value other than 0 to the
     * story-list path.
     */
    public final int mode;
    public final boolean isVisible;
    /**
     * Object-typed because it holds a FriendsViewModel in mode 0 but a MutableState in mode 1.
     */
    public final Object viewModel;
    /**
     * An Activity in mode 0, an InspirationAggregationInitParam in mode 1.
     */
    public final Object context;
    public final Function1 onPageChange;
    /**
     * In mode 0, fenbeLixViewModel and onBackClick hold a FenbeLixViewModel and a Function0; in
     * mode 1 they hold a FeedsReportContext and a PlayerStateHolder.
     */
    public final Object fenbeLixViewModel;
    public final Object onBackClick;
    /**
     * Fields declared with a concrete type, such as this one, pagerState and navigator, keep that
     * type in both modes; only the Object-typed fields change.
     */
    public final State isPageSettled;
    public final State pageIndexState;
    public final PagerState pagerState;
    public final State listState;
    public final PagerScrollUtils navigator;
    /**
     * scope holds a bijq_2 in mode 0 and a MutableState in mode 1; profileViewModel, homeViewModel
     * and homeMainViewModel likewise hold MutableState in mode 1.
     */
    public final Object scope;
    /**
     * A State in mode 0, a MusicViewModel in mode 1.
     */
    public final Object loadingState;
    public final Object profileViewModel;
    public final Object homeViewModel;
    public final MutableState userState;
    public final MutableState followState;
    public final MutableState overlayState;
    /**
     * Holds the PageData argument in both modes.
     */
    public final PageData viewModelHost;
    public final Object homeMainViewModel;
    public final boolean isFirstLoad;
    /**
     * uiState, tabIndexState and listLoadingState hold States in mode 0, but in mode 1 they hold a
     * DubbingPlaybackViewModel, a UserFeedViewModel and a StoryFeedBottomParams.
     */
    public final Object uiState;
    public final Object tabIndexState;
    public final Object listLoadingState;

    /**
     * Mode 0 constructor: each argument goes into its same-named field, in the order
     * friendsContent receives them in invoke.
     */
    public FriendsScreenContent(
            boolean isVisible,
            FriendsViewModel viewModel, Activity context,
            Function1 onPageChange,
            FenbeLixViewModel fenbeLixViewModel,
            Function0 onBackClick,
            State isPageSettled,
            State pageIndexState,
            PagerState pagerState,
            State listState,
            PagerScrollUtils navigator,
            bijq_2 scope,
            State loadingState,
            UserProfileViewModel profileViewModel,
            HomeViewModel homeViewModel,
            MutableState userState,
            MutableState followState,
            MutableState overlayState,
            PageData viewModelHost,
            com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel homeMainViewModel,
            boolean isFirstLoad,
            State uiState,
            State tabIndexState,
            State listLoadingState) {
        this.mode = 0;
        this.isVisible = isVisible;
        this.viewModel = viewModel;
        this.context = context;
        this.onPageChange = onPageChange;
        this.fenbeLixViewModel = fenbeLixViewModel;
        this.onBackClick = onBackClick;
        this.isPageSettled = isPageSettled;
        this.pageIndexState = pageIndexState;
        this.pagerState = pagerState;
        this.listState = listState;
        this.navigator = navigator;
        this.scope = scope;
        this.loadingState = loadingState;
        this.profileViewModel = profileViewModel;
        this.homeViewModel = homeViewModel;
        this.userState = userState;
        this.followState = followState;
        this.overlayState = overlayState;
        this.viewModelHost = viewModelHost;
        this.homeMainViewModel = homeMainViewModel;
        this.isFirstLoad = isFirstLoad;
        this.uiState = uiState;
        this.tabIndexState = tabIndexState;
        this.listLoadingState = listLoadingState;
    }

    /**
     * Forwards the Composer and the flags integer unchanged as the final two arguments. A null
     * second argument throws NullPointerException on unboxing.
     */
    @Override
    public Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int compositionFlags = (Integer) o1;
        switch (mode) {
            case 0:
                return FriendsScreenKt.friendsContent(
                        isVisible,
                        (FriendsViewModel) viewModel, (Activity) context, onPageChange,
                        (FenbeLixViewModel) fenbeLixViewModel, (Function0) onBackClick,
                        isPageSettled, pageIndexState,
                        pagerState,
                        listState,
                        navigator,
                        (bijq_2) scope,
                        (State) loadingState, (UserProfileViewModel) profileViewModel,
                        (HomeViewModel) homeViewModel, userState,
                        followState, overlayState,
                        viewModelHost,
                        (com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel) homeMainViewModel,
                        isFirstLoad, (State) uiState,
                        (State) tabIndexState, (State) listLoadingState,
                        composer, compositionFlags);
            // Mode 1 passes the fields in the second constructor's argument order, reading each
            // from the field that constructor wrote it to.
            default:
                return StoryListScreenKt.renderStoryListPage(
                        pagerState, isPageSettled,
                        userState, followState, overlayState,
                        (MutableState) viewModel,
                        (InspirationAggregationInitParam) context,
                        (FeedsReportContext) fenbeLixViewModel,
                        (PlayerStateHolder) onBackClick,
                        (MusicViewModel) loadingState,
                        (DubbingPlaybackViewModel) uiState,
                        viewModelHost, onPageChange, navigator,
                        (UserFeedViewModel) tabIndexState,
                        (StoryFeedBottomParams) listLoadingState,
                        isVisible,
                        (MutableState) scope, (MutableState) profileViewModel,
                        isFirstLoad,
                        pageIndexState, listState,
                        (MutableState) homeViewModel, (MutableState) homeMainViewModel,
                        composer, compositionFlags);
        }
    }

    /**
     * Mode 1 constructor: each argument's field is chosen by slot, not by name; for example,
     * musicViewModel goes into loadingState and userFeedViewModel into tabIndexState. Changing
     * this mapping without changing the casts in invoke breaks the cast.
     */
    public FriendsScreenContent(
            PagerState pagerState,
            State isPageSettled,
            MutableState userState,
            MutableState followState,
            MutableState overlayState,
            MutableState viewModel,
            InspirationAggregationInitParam initParam,
            FeedsReportContext reportContext,
            PlayerStateHolder playerStateHolder,
            MusicViewModel musicViewModel,
            DubbingPlaybackViewModel dubbingPlaybackViewModel,
            PageData viewModelHost,
            Function1 onPageChange,
            PagerScrollUtils navigator,
            UserFeedViewModel userFeedViewModel,
            StoryFeedBottomParams bottomParams,
            boolean isVisible,
            MutableState scope,
            MutableState profileViewModel,
            boolean isFirstLoad,
            State pageIndexState,
            State listState,
            MutableState homeViewModel,
            MutableState homeMainViewModel) {
        this.mode = 1;
        this.pagerState = pagerState;
        this.isPageSettled = isPageSettled;
        this.userState = userState;
        this.followState = followState;
        this.overlayState = overlayState;
        this.viewModel = viewModel;
        this.context = initParam;
        this.fenbeLixViewModel = reportContext;
        this.onBackClick = playerStateHolder;
        this.loadingState = musicViewModel;
        this.uiState = dubbingPlaybackViewModel;
        this.viewModelHost = viewModelHost;
        this.onPageChange = onPageChange;
        this.navigator = navigator;
        this.tabIndexState = userFeedViewModel;
        this.listLoadingState = bottomParams;
        this.isVisible = isVisible;
        this.scope = scope;
        this.profileViewModel = profileViewModel;
        this.isFirstLoad = isFirstLoad;
        this.pageIndexState = pageIndexState;
        this.listState = listState;
        this.homeViewModel = homeViewModel;
        this.homeMainViewModel = homeMainViewModel;
    }
}
