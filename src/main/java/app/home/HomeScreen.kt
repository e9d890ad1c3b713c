package app.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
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
import app.fenbelix.FeedItemCardContent
import app.fenbelix.FenbeLixCardParams
import app.fenbelix.PageSelectionReporter
import app.fenbelix.rememberMainTabFenbeLixWebViewStore
import app.model2.FeedSource
import app.model2.PageData
import app.model2.PlayCommand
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
import feed.widget.StoryFeedErrorCard
import feed.widget.StoryFeedLoadingCard
import kert.AppTheme
import kotlinx.coroutines.flow.MutableSharedFlow
import lacp.LogUtils

private const val TAG = "HomeScreen"

// 距离列表末尾不足这么多页时预加载下一页
private const val LOAD_MORE_THRESHOLD = 3

/**
 * 首页 Feed：纵向分页播放 HomeViewModel 的 Feed 列表，下拉刷新，翻页停稳后记录选中项、预加载资源和下一页。
 */
@Composable
fun HomeScreen(param: HomeKey, onClickSearch: (String) -> Unit) {
    val viewModel: HomeViewModel = remember { MainViewModelProvider.getHomeViewModel() }
    val musicViewModel: MusicViewModel = viewModel()
    val dubbingViewModel: DubbingPlaybackViewModel = viewModel()
    val livePhotoViewModel: app.player.state.LivePhotoViewModel = viewModel()

    val uiState = viewModel.uiState.collectAsState()
    val feedItems = viewModel.feedItems.collectAsState()
    val targetScrollIndex = viewModel.targetScrollIndex.collectAsState()
    val immediateScrollIndex = viewModel.immediateScrollIndex.collectAsState()
    val playSource = viewModel.playSourceState.collectAsState()

    val pageData = remember(feedItems.value, uiState.value.manualHasNext, uiState.value.loadMoreFailed) {
        PageData(feedItems.value, uiState.value.manualHasNext, uiState.value.loadMoreFailed)
    }
    val pagerState = rememberPagerState { homePageCount(pageData) }
    val pagerScrollUtils = remember { PagerScrollUtils() }
    val coroutineScope = rememberCoroutineScope()
    val isProgrammaticScroll = remember { mutableStateOf(false) }
    val playEvents = remember { MutableSharedFlow<PlayCommand>(extraBufferCapacity = 1) }
    val reportedPage = remember { mutableIntStateOf(-1) }
    val reportedItemId = remember { mutableStateOf<String?>(null) }
    val externalTrigger = remember { mutableStateOf(false) }
    val webViewStore = rememberMainTabFenbeLixWebViewStore(HomeKey.ROUTE)

    val storyFeedConfig = remember {
        StoryFeedConfig(
            source = FeedSource.HOME,
            sourcePageName = HomeKey.ROUTE,
            reportPageName = HomeKey.ROUTE,
            innerReportPageName = HomeKey.ROUTE,
            bottomContentParams = StoryFeedBottomParams(49.dp),
        )
    }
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
        if (!viewModel.hasInitialized) {
            HomeDataInitializer(0, viewModel).invokeSuspend()
        }
    }
    // 平滑滚动到 ViewModel 指定的位置
    LaunchedEffect(targetScrollIndex.value) {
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
        val index = immediateScrollIndex.value ?: return@LaunchedEffect
        if (index < pagerState.pageCount) {
            pagerState.scrollToPage(index)
            viewModel.mutableImmediateScrollIndex.value = null
        }
    }
    // 停稳的页面交给 onPageSettled，并通知卡片开始播放
    LaunchedEffect(pagerState.settledPage, pageData) {
        onPageSettled(pagerState, pagerState.settledPage, viewModel)
        PageSelectionReporter(
            pagerState,
            pageData,
            musicViewModel,
            isProgrammaticScroll.value,
            playSource.value,
            playEvents,
            reportedPage,
            reportedItemId,
            externalTrigger
        ).report()
        isProgrammaticScroll.value = false
    }

    Box(modifier = Modifier.fillMaxSize()) {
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
                VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                    val item = pageData.feedItems.getOrNull(page)
                    if (item != null) {
                        FeedItemCardContent(
                            feedItem = item,
                            isSelected = pagerState.settledPage == page,
                            storyFeedConfig = storyFeedConfig,
                            currentPageName = HomeKey.ROUTE,
                            playSessionEvents = playEvents,
                            fenbeLixParams = FenbeLixCardParams(
                                webViewStore = webViewStore,
                                isPageStable = !pagerState.isScrollInProgress,
                                shouldShowSwipeGuide = uiState.value.shouldShowFenbeLixSwipeGuide,
                            ),
                            dubbingViewModel = dubbingViewModel,
                            livePhotoViewModel = livePhotoViewModel,
                            musicViewModel = musicViewModel,
                            playerCallback = playerCallback,
                            onSelectStoryPage = { handleStoryRefreshPair(viewModel, it) },
                            onCommentAvatarClicked = { handleUserInitParam(viewModel, it) },
                        )
                    } else if (pageData.feedItems.isEmpty() || uiState.value.loadMoreFailed) {
                        StoryFeedErrorCard(
                            message = uiState.value.loadMoreErrorMsg,
                            onRetry = {
                                if (pageData.feedItems.isEmpty()) {
                                    refreshFeedOnPull(viewModel)
                                } else {
                                    viewModel.loadMoreData(source = "click")
                                }
                            }
                        )
                    } else {
                        StoryFeedLoadingCard()
                    }
                }
            }
        }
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
 * Feed 条目数，加上末尾一页：加载中、加载失败或列表为空时显示的占位卡片。
 */
private fun homePageCount(pageData: PageData): Int {
    val items = pageData.feedItems.size
    return if (items > 0 && !pageData.hasMore && !pageData.loadMoreFailed) items else items + 1
}

/**
 * 页面停稳：记录选中项、预加载其 Story 资源；接近末尾时加载下一页。
 */
private fun onPageSettled(pagerState: PagerState, pageIndex: Int, host: HomeViewModel) {
    val items = host.feedItems.value
    if (pageIndex !in items.indices) {
        return
    }
    LogUtils.debug(TAG, "onPageSettled: page=$pageIndex, currentPage=${pagerState.currentPage}, size=${items.size}")
    host.curSelectedIndex = pageIndex
    host.triggerStoryPrefetch(pageIndex, items)
    if (pageIndex >= items.size - LOAD_MORE_THRESHOLD) {
        host.loadMoreData()
    }
}

private fun refreshFeedOnPull(host: HomeViewModel) {
    LogUtils.debug(TAG, "下拉刷新")
    host.refreshData("pull_refresh")
}

/**
 * 卡片回传的作品：second 为 true 表示作品已失效需移除，否则用新数据替换列表中的同一作品。
 */
private fun handleStoryRefreshPair(host: HomeViewModel, pair: Pair<BaseStory?, Boolean>) {
    val story = pair.first ?: return
    if (pair.second) {
        host.removeStory(story.storyId)
    } else {
        host.updateOnlyCurrentStory(story)
    }
}

private fun handleUserInitParam(host: HomeViewModel, param: UserInitParam) {
    host.handleUserAvatarClick(param)
}
