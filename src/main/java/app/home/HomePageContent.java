/*
 * Holds the arguments for one of two composable render functions and calls that function when
 * Compose invokes the content with a Composer and a flags integer. Each constructor fixes the mode
 * and fills the shared fields. invoke then casts the Object-typed fields back to the types that
 * constructor stored. For example, feedState holds a State in mode 0 but an
 * InspirationAggregationInitParam in mode 1, so a field's name describes its content only in mode
 * 0.
 */
package app.home;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.bijq_2;

import app.feed2.StoryListScreenKt;
import app.feed2.UserFeedViewModel;
import app.model2.FeedsReportContext;
import app.model2.PageData;
import app.model2.StoryFeedBottomParams;
import app.music2.MusicViewModel;
import app.pager.PagerScrollUtils;
import app.playback.DubbingPlaybackViewModel;
import app.player.state.PlayerStateHolder;
import app.state.model.InspirationAggregationInitParam;
import friends.FriendsViewModel;
import profile.UserProfileViewModel;

/**
 * Home页面与故事列表共用的 Compose 内容 Lambda
 *
 * mode 0 调用 HomeScreenKt.renderPagerContent，其余调用 StoryListScreenKt.renderStoryListContent；
 * 两种模式共用同一组字段，字段类型按模式不同而不同
 */
public final class HomePageContent implements Function2 {

    /**
     * Set to 0 or 1 by whichever constructor runs; invoke sends any value other than 0 to the
     * story-list path.
     */
    public final int mode;
    /**
     * Fields declared with a concrete type, like this one, carry the same kind of value in both
     * modes; only the Object-typed fields change meaning.
     */
    public final PagerState pagerState;
    public final State pageOffsetState;
    public final State pageCountState;
    public final PagerScrollUtils pagerScroller;
    /**
     * Object-typed so that one field can carry either a bijq_2 in mode 0 or a UserFeedViewModel in
     * mode 1.
     */
    public final Object scope;
    /**
     * Holds the HomeViewModel in mode 0 but a StoryFeedBottomParams in mode 1.
     */
    public final Object homeViewModel;
    /**
     * In mode 1, feedState holds an InspirationAggregationInitParam and showSpinnerState a
     * FeedsReportContext; in mode 0 both are State.
     */
    public final Object feedState;
    public final Object showSpinnerState;
    public final boolean isPageStable;
    /**
     * In mode 1, profileViewModel, friendsViewModel and homeMainViewModel each hold a MutableState
     * rather than a view model.
     */
    public final Object profileViewModel;
    public final Object friendsViewModel;
    public final MutableState listVisibleState;
    public final MutableState dialogState;
    public final MutableState loadingState;
    public final PageData pageData;
    public final Object homeMainViewModel;
    /**
     * In mode 1, refreshingState holds a PlayerStateHolder, pageLoadState a MusicViewModel and
     * scrollOffsetState a DubbingPlaybackViewModel.
     */
    public final Object refreshingState;
    public final boolean isRefreshing;
    public final Object pageLoadState;
    public final MutableState lastPageState;
    public final MutableState fabState;
    public final Function1 onPageChanged;
    public final Object scrollOffsetState;

    /**
     * Mode 0 constructor: each argument goes into its same-named field, in exactly the order
     * renderPagerContent receives them in invoke.
     */
    public HomePageContent(
            PagerState pagerState,
            State pageOffsetState,
            State pageCountState,
            PagerScrollUtils pagerScroller,
            bijq_2 scope, HomeViewModel homeViewModel,
            State feedState,
            State showSpinnerState,
            boolean isPageStable,
            UserProfileViewModel profileViewModel,
            FriendsViewModel friendsViewModel,
            MutableState listVisibleState,
            MutableState dialogState,
            MutableState loadingState,
            PageData pageData,
            com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel homeMainViewModel,
            State refreshingState, boolean isRefreshing,
            State pageLoadState,
            MutableState lastPageState,
            MutableState fabState,
            Function1 onPageChanged,
            State scrollOffsetState) {
        this.mode = 0;
        this.pagerState = pagerState;
        this.pageOffsetState = pageOffsetState;
        this.pageCountState = pageCountState;
        this.pagerScroller = pagerScroller;
        this.scope = scope;
        this.homeViewModel = homeViewModel;
        this.feedState = feedState;
        this.showSpinnerState = showSpinnerState;
        this.isPageStable = isPageStable;
        this.profileViewModel = profileViewModel;
        this.friendsViewModel = friendsViewModel;
        this.listVisibleState = listVisibleState;
        this.dialogState = dialogState;
        this.loadingState = loadingState;
        this.pageData = pageData;
        this.homeMainViewModel = homeMainViewModel;
        this.refreshingState = refreshingState;
        this.isRefreshing = isRefreshing;
        this.pageLoadState = pageLoadState;
        this.lastPageState = lastPageState;
        this.fabState = fabState;
        this.onPageChanged = onPageChanged;
        this.scrollOffsetState = scrollOffsetState;
    }

    /**
     * Compose calls this with the Composer and the flags integer. Both are forwarded unchanged as
     * the last two arguments of whichever render function the mode picks, and that function's
     * result is returned.
     */
    @Override
    public Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // The second argument must be an Integer; a null throws NullPointerException on unboxing.
        int compositionFlags = (Integer) o1;
        switch (mode) {
            case 0:
                return HomeScreenKt.renderPagerContent(
                        pagerState, pageOffsetState, pageCountState,
                        pagerScroller,
                        (bijq_2) scope, (HomeViewModel) homeViewModel, (State) feedState,
                        (State) showSpinnerState, isPageStable,
                        (UserProfileViewModel) profileViewModel, (FriendsViewModel) friendsViewModel,
                        listVisibleState, dialogState, loadingState,
                        pageData,
                        (com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel) homeMainViewModel,
                        (State) refreshingState, isRefreshing,
                        (State) pageLoadState,
                        lastPageState,
                        fabState,
                        onPageChanged,
                        (State) scrollOffsetState,
                        composer, compositionFlags);
            // Mode 1 passes the fields in the order the second constructor received them, casting
            // each Object field back to the type that constructor stored there.
            default:
                return StoryListScreenKt.renderStoryListContent(
                        (InspirationAggregationInitParam) feedState,
                        (FeedsReportContext) showSpinnerState,
                        (PlayerStateHolder) refreshingState,
                        (MusicViewModel) pageLoadState,
                        (DubbingPlaybackViewModel) scrollOffsetState,
                        pageData, pagerState, onPageChanged, pagerScroller,
                        (UserFeedViewModel) scope,
                        (StoryFeedBottomParams) homeViewModel,
                        isPageStable,
                        listVisibleState, dialogState,
                        isRefreshing,
                        pageOffsetState, pageCountState,
                        loadingState, lastPageState, fabState,
                        (MutableState) profileViewModel, (MutableState) friendsViewModel,
                        (MutableState) homeMainViewModel,
                        composer, compositionFlags);
        }
    }

    /**
     * Mode 1 constructor: several arguments go into fields named for mode 0 contents, such as
     * userFeedViewModel into scope and bottomParams into homeViewModel. Changing this mapping
     * without changing the casts in invoke breaks mode 1.
     */
    public HomePageContent(
            InspirationAggregationInitParam initParam,
            FeedsReportContext reportContext,
            PlayerStateHolder playerStateHolder,
            MusicViewModel musicViewModel,
            DubbingPlaybackViewModel dubbingPlaybackViewModel,
            PageData pageData,
            PagerState pagerState,
            Function1 onPageChanged,
            PagerScrollUtils pagerScroller,
            UserFeedViewModel userFeedViewModel,
            StoryFeedBottomParams bottomParams,
            boolean isPageStable,
            MutableState listVisibleState,
            MutableState dialogState,
            boolean isRefreshing,
            State pageOffsetState,
            State pageCountState,
            MutableState loadingState,
            MutableState lastPageState,
            MutableState fabState,
            MutableState profileViewModel,
            MutableState friendsViewModel,
            MutableState homeMainViewModel) {
        this.mode = 1;
        this.feedState = initParam;
        this.showSpinnerState = reportContext;
        this.refreshingState = playerStateHolder;
        this.pageLoadState = musicViewModel;
        this.scrollOffsetState = dubbingPlaybackViewModel;
        this.pageData = pageData;
        this.pagerState = pagerState;
        this.onPageChanged = onPageChanged;
        this.pagerScroller = pagerScroller;
        this.scope = userFeedViewModel;
        this.homeViewModel = bottomParams;
        this.isPageStable = isPageStable;
        this.listVisibleState = listVisibleState;
        this.dialogState = dialogState;
        this.isRefreshing = isRefreshing;
        this.pageOffsetState = pageOffsetState;
        this.pageCountState = pageCountState;
        this.loadingState = loadingState;
        this.lastPageState = lastPageState;
        this.fabState = fabState;
        this.profileViewModel = profileViewModel;
        this.friendsViewModel = friendsViewModel;
        this.homeMainViewModel = homeMainViewModel;
    }
}
