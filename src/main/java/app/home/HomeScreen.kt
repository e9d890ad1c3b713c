/*
 * Shows the home feed as a vertical pager of stories driven by HomeViewModel flows, with
 * pull-to-refresh, a centred spinner on the first load, and a search icon on top. The page count
 * comes from a PageData rebuilt from the feed list and paging flags. The view model can request an
 * animated scroll through targetScrollIndex, run by HomeScrollToTarget, or an instant jump through
 * immediateScrollIndex, which is cleared once done. isProgrammaticScroll is shared by the playback
 * callback, the scroll helper and the player, and is reset whenever the current page changes. Each
 * settled page updates the selected index and starts a prefetch.
 */
package app.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose2.debounceClick
import app.draft2.MainViewModelProvider
import app.fenbelix.VerticalStoryPlayer
import app.model2.FeedSource
import app.model2.PageData
import app.model2.StoryFeedBottomParams
import app.model2.StoryFeedConfig
import app.music2.MusicViewModel
import app.navigation2.HomeKey
import app.pager.PagerScrollUtils
import app.playback.DubbingPlaybackViewModel
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.HomeDrawableIds
import compose.widget.LoadingIcon
import compose.widget.PagerPullToRefreshContainer
import kert.AppTheme
import lacp.LogUtils

private const val TAG = "HomeScreen"

/**
 * 首页 Feed：纵向分页播放 HomeViewModel 的 Feed 列表，下拉刷新，翻页停稳后记录选中项、预加载资源和下一页。
 */
@Composable
fun HomeScreen(param: HomeKey, onClickSearch: (String) -> Unit) {
    // The home view model comes from MainViewModelProvider rather than the composition's view
    // model store, and is remembered so the lookup runs once while the screen stays composed.
    val viewModel: HomeViewModel = remember { MainViewModelProvider.getHomeViewModel() }
    val musicViewModel: MusicViewModel = viewModel()
    val dubbingViewModel: DubbingPlaybackViewModel = viewModel()
    val livePhotoViewModel: app.player.state.LivePhotoViewModel = viewModel()

    val uiState = viewModel.uiState.collectAsState()
    val feedItems = viewModel.feedItems.collectAsState()
    val targetScrollIndex = viewModel.targetScrollIndex.collectAsState()
    val immediateScrollIndex = viewModel.immediateScrollIndex.collectAsState()
    val playSource = viewModel.playSourceState.collectAsState()

    // PageData is rebuilt only when the feed list, manualHasNext or loadMoreFailed change, and its
    // displayCount drives the pager's page count.
    val pageData = remember(feedItems.value, uiState.value.manualHasNext, uiState.value.loadMoreFailed) {
        PageData(feedItems.value, uiState.value.manualHasNext, uiState.value.loadMoreFailed)
    }
    val pagerState = rememberPagerState { pageData.displayCount }
    val pagerScrollUtils = remember { PagerScrollUtils() }
    val coroutineScope = rememberCoroutineScope()
    val isProgrammaticScroll = remember { mutableStateOf(false) }

    val storyFeedConfig = remember {
        StoryFeedConfig(
            source = FeedSource.HOME,
            sourcePageName = HomeKey.ROUTE,
            reportPageName = HomeKey.ROUTE,
            innerReportPageName = HomeKey.ROUTE,
            bottomContentParams = StoryFeedBottomParams(49.dp),
        )
    }
    // The callback is created once and receives state holders, not values, so it reads the current
    // pager position, feed and ui state on each use.
    val playerCallback = remember {
        HomePlaybackCallback(
            pagerState,
            pagerScrollUtils,
            coroutineScope,
            isProgrammaticScroll,
            viewModel,
            feedItems,
            uiState,
            MainViewModelProvider.getMineProfileViewModel(),
            MainViewModelProvider.getFriendsViewModel(),
        )
    }

    // 首次进入：初始化并加载首页数据
    LaunchedEffect(Unit) {
        // The flag keeps a recomposition or re-entry from reloading data that is already
        // initialised.
        if (!viewModel.hasInitialized) {
            HomeDataInitializer(0, viewModel).invokeSuspend()
        }
    }
    // 平滑滚动到 ViewModel 指定的位置
    LaunchedEffect(targetScrollIndex.value) {
        // Keyed on the target index, so each new value cancels the previous run and starts a new
        // animated scroll.
        HomeScrollToTarget(
            targetScrollIndex,
            pagerState,
            pagerScrollUtils,
            coroutineScope,
            viewModel,
            feedItems,
            isProgrammaticScroll
        ).invokeSuspend()
    }
    // 无动画跳转，跳转后清除
    LaunchedEffect(immediateScrollIndex.value, pageData) {
        // A null index means no jump is pending.
        val index = immediateScrollIndex.value ?: return@LaunchedEffect
        // An index beyond the current page count stays pending. Because the effect is also keyed
        // on pageData, it retries when the feed grows. For example, index 12 with 10 pages waits
        // until a load brings at least 13 pages.
        if (index < pagerState.pageCount) {
            pagerState.scrollToPage(index)
            // The request is cleared after the jump so it does not repeat on the next pageData
            // change, and the same index can be requested again.
            viewModel.mutableImmediateScrollIndex.value = null
        }
    }
    // 停稳的页面交给 onPageSettled；翻页由滚动触发后，下一次上报不再算作程序滚动
    LaunchedEffect(pagerState.settledPage, pageData) {
        // Keyed on pageData as well, so a refresh that leaves the settled index unchanged still
        // records the selection and prefetches for the new item.
        onPageSettled(pagerState, pagerState.settledPage, viewModel)
    }
    LaunchedEffect(pagerState.currentPage) {
        isProgrammaticScroll.value = false
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The spinner shows only while loading with no items at all, so a refresh over an existing
        // feed keeps the pager visible.
        if (pageData.feedItems.isEmpty() && uiState.value.isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                LoadingIcon(tint = AppTheme.colors.loadingIndicator)
            }
        } else {
            PagerPullToRefreshContainer(
                modifier = Modifier.fillMaxSize(),
                isRefreshing = uiState.value.isRefresh,
                onRefresh = { refreshFeedOnPull(viewModel) },
                pagerState = pagerState,
                pageIndex = pagerState.currentPage,
            ) {
                // The player gets the shared programmatic-scroll flag as anyUI, and both its own
                // refresh and the container's pull refresh go through refreshFeedOnPull.
                VerticalStoryPlayer(
                    storyFeedConfig = storyFeedConfig,
                    feedsReportContext = playSource.value,
                    dubbingViewModel = dubbingViewModel,
                    livePhotoViewModel = livePhotoViewModel,
                    musicViewModel = musicViewModel,
                    pageData = pageData,
                    pagerState = pagerState,
                    playerCallbackProvider = { playerCallback },
                    anyUI = isProgrammaticScroll.value,
                    scrollManager = pagerScrollUtils,
                    onCommentAvatarClick = { handleUserInitParam(viewModel, it) },
                    isRefreshing = uiState.value.isRefresh,
                    onStoryPageChanged = { handleStoryRefreshPair(viewModel, it) },
                    webViewStoreKey = HomeKey.ROUTE,
                    showSwipeGuide = uiState.value.shouldShowFenbeLixSwipeGuide,
                    errorMessage = uiState.value.loadMoreErrorMsg,
                    onLoadMore = { viewModel.loadMoreData(source = "click") },
                    onRefresh = { refreshFeedOnPull(viewModel) },
                )
            }
        }
        // The icon is drawn after the feed in the Box, so it sits on top. The size comes before
        // the click and the inner padding after it, so the tappable area is 36dp while the image
        // is drawn at 24dp.
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_home_search),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(end = 12.dp, top = 8.dp)
                .size(36.dp)
                .debounceClick { onClickSearch(param.source) }
                .padding(6.dp)
        )
    }
}

/**
 * 页面停稳：记录选中项、预加载其 Story 资源（到达末尾时由 VerticalStoryPlayer 加载下一页）。
 */
private fun onPageSettled(pagerState: PagerState, pageIndex: Int, host: HomeViewModel) {
    // The feed is read at call time from the view model, not from the composed state, so it
    // reflects the latest list.
    val items = host.feedItems.value
    // Settled pages with no matching item are skipped, for example index 10 when the pager shows
    // more pages than the 10 feed items.
    if (pageIndex !in items.indices) {
        return
    }
    LogUtils.debug(TAG, "onPageSettled: page=$pageIndex, currentPage=${pagerState.currentPage}, size=${items.size}")
    // The selection is recorded before the prefetch, and the prefetch gets the same list that was
    // range-checked above.
    host.curSelectedIndex = pageIndex
    host.triggerStoryPrefetch(pageIndex, items)
}

private fun refreshFeedOnPull(host: HomeViewModel) {
    LogUtils.debug(TAG, "下拉刷新")
    // The "pull_refresh" source is passed so the view model can tell this refresh apart from
    // others.
    host.refreshData("pull_refresh")
}

/**
 * 卡片回传的作品：second 为 true 表示作品已失效需移除，否则用新数据替换列表中的同一作品。
 */
private fun handleStoryRefreshPair(host: HomeViewModel, pair: Pair<BaseStory?, Boolean>) {
    // Without a story there is nothing to remove or replace, so the event is dropped.
    val story = pair.first ?: return
    // When the flag is true, the story is removed by its id. Otherwise the current story is
    // replaced with the returned data.
    if (pair.second) {
        host.removeStory(story.storyId)
    } else {
        host.updateOnlyCurrentStory(story)
    }
}

private fun handleUserInitParam(host: HomeViewModel, param: UserInitParam) {
    // Avatar taps from the comments area are forwarded unchanged to the view model.
    host.handleUserAvatarClick(param)
}
