/*
 * Shows one user's stories as a vertical pager. The feed view model's item, loading, hasMore and
 * message flows are collected as Compose state and folded into a PageData that sets the page
 * count. That data goes to VerticalStoryPlayer, which sits inside pull-to-refresh and overscroll
 * wrappers. A centered loading icon shows until the item list is non-empty, and the pager jumps
 * once to the page given by pageType. The player reports dialog visibility back as flags, and
 * those flags decide both the overscroll limits and whether the floating back button is drawn. The
 * button's measured bounds are passed back to the player, and item edits or removals are written
 * into the view model's item flow and forwarded to its proxy.
 */
package app.feed2

import analytics.rememberPageTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.BackDispatcherLocal
import app.compose2.ScreenOn
import app.compose2.debounceClick
import app.draft2.MainViewModelProvider
import app.fenbelix.VerticalStoryPlayer
import lacp.LogUtils
import lacp.AppLogger.logE
import app.model2.FeedSource
import app.model2.FeedsReportContext
import app.model2.InteractiveComicFeedItem
import app.model2.PageData
import app.model2.StoryFeedBottomParams
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedConfig
import com.callelor.moment.common.bean.user.BaseStory
import app.navigation2.toNavigationAction
import app.pager.PagerScrollUtils
import app.player.state.LivePhotoViewModel
import app.playback.DubbingPlaybackViewModel
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import app.state.model.InspirationAggregationInitParam
import app.state.model.UserInitParam
import kert.AppTheme
import app.toast.ToastUtils2.shortToast
import app.util2.StringResources.getString
import app.widget.liquidGlassStyle
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import compose.widget.LoadingIcon
import compose.widget.PagerPullToRefreshContainer
import drawable.CommonIcons
import drawable.Dimens
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import overscroll.OverScrollWrapper
import overscroll.ScrollDirection

/**
 * 故事列表屏幕
 */
private const val TAG = "StoryListScreen"

/**
 * initParams drives the whole screen: its pageType is also used as the starting page index, its
 * source and names feed tracking and the player config, and its viewModel seeds the feed view
 * model factory.
 */
@Composable
fun StoryListScreen(initParams: InspirationAggregationInitParam) {
    val pageName = initParams.pageName
    val pageType = initParams.pageType
    rememberPageTracker(
        pageName = pageName,
        source = initParams.source
    )
    // viewModel() returns the instance already held by the current owner, so the factory and
    // initParams.viewModel only matter when that instance is first created.
    val feedViewModel: UserFeedViewModel = viewModel(factory = UserFeedViewModel.ViewModelFactory(initParams.viewModel))
    // The music view model is read once; if the feed view model later exposes a different one,
    // this screen keeps the first.
    val musicViewModel = remember { feedViewModel.musicViewModel }

    val dubbingViewModel: DubbingPlaybackViewModel = viewModel()
    val playerStateHolder: LivePhotoViewModel = viewModel()
    val backDispatcher = BackDispatcherLocal.current
    // Both shared view models are fetched from the provider once and are then handed to every page
    // callback built below.
    val homeViewModel = remember { MainViewModelProvider.getHomeViewModel() }
    val friendsViewModel = remember { MainViewModelProvider.getFriendsViewModel() }
    // The screenshot setting is read once, so a config change while the screen is open does not
    // reach the player.
    val screenshotEnabled = remember { ConfigHelper.isScreenshotEnabled() }
    
    // 管理屏幕常亮
    ScreenOn()
    
    // 收集 ViewModel 状态并转换为 Compose State
    val items = feedViewModel.feedItemsState.collectAsState()
    val isLoadingState = feedViewModel.isLoading.collectAsState()
    val hasMoreState = feedViewModel.hasMore.collectAsState()
    val messageState = feedViewModel.message.collectAsState()
    // hasMessage is true whenever the ViewModel holds a message.
    val hasMessage = messageState.value != null
    
    // The scope is tied to this composition and is cancelled when the screen leaves; page
    // callbacks use it to launch pager scrolls.
    val coroutineScope = rememberCoroutineScope()

    // This flag is plain remembered state, so it starts as false again after recreation; it
    // reaches the player as anyUI.
    val autoScrollEnabled = remember { mutableStateOf(false) }
    // Saveable, so after recreation the one-time jump to the initial page is not repeated and the
    // user's position is kept.
    val initialPageRestored = rememberSaveable { mutableStateOf(false) }

    // A negative pageType starts at page 0; for example -3 becomes 0, while 4 stays 4.
    val initialPage = pageType.coerceAtLeast(0)

    // 构建分页数据
    val pageData = remember(items.value, hasMoreState.value, hasMessage) {
        // Recomputed only when the items, hasMore or message presence change; any non-null
        // message, whatever its origin, is passed as loadMoreFailed.
        PageData(
            feedItems = items.value ?: emptyList(),
            hasMore = hasMoreState.value,
            loadMoreFailed = hasMessage
        )
    }
    // initialPage only takes effect when the state is first created; the page count lambda reads
    // the current pageData.displayCount.
    val pagerState = rememberPagerState(initialPage = initialPage) {
        pageData.displayCount
    }
    // One scroll helper is shared by the page callbacks and the player.
    val scrollManager = remember { PagerScrollUtils() }

    // Built once with a fixed play source; the report callback comes from
    // initParams.extrasProvider.
    val feedReportContext = remember {
        FeedsReportContext(
            playSource = "click",
            reportCallBack = initParams.extrasProvider
        )
    }

    // 显示状态
    val showShareDialog = remember { mutableStateOf(false) }
    // These flags are only written by the player's visibility callbacks below.
    val showActionSheet = remember { mutableStateOf(false) }
    val showTrialRenewDialog = remember { mutableStateOf(false) }
    val showEnterDeleteDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    // Holds the back button's bounds in root coordinates; it stays null until that button is first
    // laid out.
    val somethingElseBounds = remember { mutableStateOf<Rect?>(null) }

    // 返回按钮只在这些弹窗都未显示时展示
    val showBackButton = !showShareDialog.value && !showActionSheet.value &&
        !showDeleteDialog.value && !showDeleteConfirmDialog.value

    // 同步当前页到 ViewModel
    LaunchedEffect(
        pagerState.currentPage,
        pageType
    ) {
        // The effect restarts on every page or pageType change, so the block built by
        // StoryEffectLambda is cancelled if the page changes again before it finishes.
        StoryEffectLambda(pagerState, feedViewModel, 0)(this)
    }

    LaunchedEffect(Unit) {
        // Set once with the dispatcher seen on first composition; the safe calls make it do
        // nothing when no dispatcher is provided.
        feedViewModel.triggerBackEvent = { backDispatcher?.onBackPressedDispatcher?.onBackPressed() }
    }

    // 同步数据到 ViewModel
    LaunchedEffect(items.value) {
        // An empty list leaves the screen.
        StoryEffectLambda(feedViewModel, items)(this)
    }

    // 构建播放器主题
    val playerTheme = darkThemeConfig()
    AppThemeScreen(
        themeConfig = playerTheme
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The list is read once per recomposition, and both branches below use this snapshot.
            val list = items.value
            // 渲染屏幕内容 - 条件渲染加载或内容
            if (!list.isNullOrEmpty()) {
                // Loading more near the end is done by VerticalStoryPlayer's onLoadMore below.
                // 首次拿到数据后滚动到初始位置
                LaunchedEffect(list.size) {
                    // The jump waits until the list is long enough. For example, with initialPage
                    // 5 and 3 items nothing happens; once the list reaches 6 items this check
                    // passes and the pager scrolls.
                    if (!initialPageRestored.value && initialPage < list.size) {
                        // autoScrollEnabled is raised before the programmatic scroll. The effect keyed on
                        // currentPage clears it again.
                        autoScrollEnabled.value = true
                        // scrollToPage suspends, and a list size change cancels this effect first,
                        // so the flag below is only set after a completed scroll; a cancelled
                        // attempt is retried on the next size change.
                        pagerState.scrollToPage(initialPage)
                        initialPageRestored.value = true
                    }
                }
                // Any page change, from the user or from scrollToPage, resets autoScrollEnabled to false.
                LaunchedEffect(pagerState.currentPage) {
                    // This effect also runs when it first enters composition.
                    autoScrollEnabled.value = false
                }
                // The factory is rebuilt only when the list size changes, so callbacks keep the
                // list object captured at that size; an in-place replacement that keeps the size
                // leaves them with the older list.
                val pageActionsProvider = remember(list.size) {
                    { index: Int ->
                        StoryPagerCallback(
                            scrollManager,
                            pagerState,
                            coroutineScope,
                            autoScrollEnabled,
                            list,
                            hasMoreState,
                            feedViewModel,
                            homeViewModel,
                            friendsViewModel,
                            initParams,
                            index
                        )
                    }
                }
                // Created once; the footer is the shared feed bottom footer.
                val bottomParams = remember {
                    StoryFeedBottomParams(49.dp, StoryFeedBottomSingletons.feedBottomFooterLambda)
                }
                // The load-more lambda here and the player's onLoadMore both call
                // loadMoreStories(false), so either path can request the next page.
                PagerPullToRefreshContainer(
                    Modifier.fillMaxSize(),
                    false,
                    false,
                    isLoadingState.value,
                    hasMoreState.value,
                    {},
                    {
                        LogUtils.d("UserFeedScreen", "\u624b\u52a8\u89e6\u53d1loadMore")
                        logE("UserFeedViewModel \u89e6\u53d1\u52a0\u8f7d\u66f4\u591a\u6545\u4e8b", "UserFeedViewModel")
                        feedViewModel.loadMoreStories(false)
                    },
                    pagerState,
                    list.size,
                    {}
                ) {
                    // This set checks the trial renew and enter-delete dialogs, while
                    // showBackButton checks the two delete dialogs instead; share and action sheet
                    // appear in both.
                    val noDialogVisible = !showShareDialog.value && !showActionSheet.value &&
                        !showTrialRenewDialog.value && !showEnterDeleteDialog.value
                    // Overscroll past the bottom is allowed only when no more pages remain and no
                    // listed dialog is open.
                    val canOverScrollBottom = !hasMoreState.value && noDialogVisible
                    // With no more pages, an upward overscroll shows the no-more-content toast,
                    // and the same toast appears for every downward overscroll the wrapper
                    // reports.
                    OverScrollWrapper(
                        pagerState,
                        true,
                        noDialogVisible,
                        canOverScrollBottom,
                        200f,
                        3f,
                        onOverScroll = { _, _, dragDirection ->
                            when (dragDirection) {
                                ScrollDirection.DOWN -> shortToast(getString(R.string.home_no_more_content))
                                // UP shows the toast only when no more pages remain.
                                ScrollDirection.UP -> if (!hasMoreState.value) {
                                    shortToast(getString(R.string.home_no_more_content))
                                }
                            }
                        }
                    ) {
                        // Remembered without keys, so the config keeps the initParams,
                        // bottomParams and screenshot flag seen on first composition.
                        val storyInfo = remember {
                            StoryFeedConfig(
                                FeedSource.USER_FEED,
                                initParams.source,
                                initParams.pageName,
                                initParams.innerPageName,
                                initParams.extras,
                                bottomContentParams = bottomParams,
                                enableScreenshot = screenshotEnabled
                            )
                        }
                        // The bounds are read here so the player recomposes when the back button
                        // is laid out again.
                        val bounds = somethingElseBounds.value
                        // initialIndex receives the raw pageType, while the pager above was
                        // created from the clamped value.
                        VerticalStoryPlayer(
                            Modifier.fillMaxSize(),
                            storyInfo,
                            feedReportContext,
                            dubbingViewModel,
                            playerStateHolder,
                            musicViewModel,
                            pageData,
                            pagerState,
                            pageActionsProvider,
                            initialIndex = initParams.pageType,
                            anyUI = autoScrollEnabled.value,
                            scrollManager = scrollManager,
                            headerContent = null,
                            onItemStateChanged = { (item, removed) ->
                                val repository = feedViewModel.proxy
                                val feedItems = feedViewModel.mutableFeedItems
                                if (item != null) {
                                    // An item matches on both itemType and itemId. Every entry
                                    // with that pair is dropped, but an entry with the same id and
                                    // a different type stays.
                                    if (removed) {
                                        // MutableStateFlow.update reruns the lambda if the value
                                        // changed concurrently, so the filter always applies to
                                        // the latest list.
                                        feedItems.update { stories ->
                                            stories.filterNot {
                                                it.itemType == item.itemType && it.itemId == item.itemId
                                            }
                                        }
                                        // The proxy is told about the removal only after the local
                                        // list has dropped the item.
                                        repository.reportItem(item.itemType, item.itemId)
                                    } else {
                                        feedItems.update { stories ->
                                            stories.map { current ->
                                                if (current.itemType == item.itemType && current.itemId == item.itemId) {
                                                    // 故事卡片只替换故事数据，保留其余播放状态
                                                    if (current is StoryFeedCardItem && item is StoryFeedCardItem) {
                                                        // For story cards, only the story is taken from the
                                                        // incoming item; the card and its other feed item
                                                        // fields keep the current values.
                                                        current.copy(
                                                            storyFeedItem = current.storyFeedItem.copy(story = item.storyFeedItem.story)
                                                        )
                                                    } else {
                                                        // Any other item kind is swapped for the incoming
                                                        // item as a whole.
                                                        item
                                                    }
                                                } else {
                                                    current
                                                }
                                            }
                                        }
                                        // The edited item goes to the proxy after the local list
                                        // is updated.
                                        repository.applyAction(item)
                                    }
                                }
                            },
                            onShareDialogVisibleChange = { showShareDialog.value = it },
                            onActionSheetVisibleChange = { showActionSheet.value = it },
                            onCommentAvatarClick = { param: UserInitParam ->
                                val fromPage = initParams.source
                                val story = feedViewModel.mutableFeedItems.value.getOrNull(feedViewModel.currentIndex)
                                val storyAuthorId = when (story) {
                                    is StoryFeedCardItem -> story.storyFeedItem.story.creator?.userId
                                    is InteractiveComicFeedItem -> story.interactiveComic.creator?.userId
                                    // getOrNull returns null when currentIndex is outside the
                                    // list, for example index 5 with 3 items, and this branch then
                                    // leaves no author id.
                                    null -> null
                                }
                                LogUtils.d(
                                    "StoryListViewModel",
                                    "handleCommentAvatarClicked: commentUserId=${param.userId}, storyAuthorId=$storyAuthorId"
                                )
                                if (param.userId == storyAuthorId && fromPage in arrayOf("mine", "profile")) {
                                    // This path is taken only when the commenter is the story's
                                    // author and the screen was opened from "mine" or "profile";
                                    // every other case navigates to the commenter's profile.
                                    LogUtils.d(
                                        "StoryListViewModel",
                                        "handleCommentAvatarClicked: comment user is story author, triggering double back"
                                    )
                                    feedViewModel.triggerBack()
                                    feedViewModel.viewModelScope.launch {
                                        // Launched in viewModelScope, so this work is not
                                        // cancelled when the screen leaves composition after
                                        // triggerBack.
                                        FeedLifecycleLambda(0, feedViewModel)()
                                    }
                                } else {
                                    LogUtils.d("StoryListViewModel", "handleCommentAvatarClicked: navigating to profile")
                                    // The navigation action is built from the comment user's
                                    // params and emitted on the view model's navigator.
                                    feedViewModel.navigator.emit(param.toNavigationAction())
                                }
                            },
                            onTrialRenewDialogVisibleChange = { showTrialRenewDialog.value = it },
                            onEnterDeleteDialogVisibleChange = { showEnterDeleteDialog.value = it },
                            onDeleteDialogVisibleChange = { showDeleteDialog.value = it },
                            onDeleteConfirmDialogVisibleChange = { showDeleteConfirmDialog.value = it },
                            overlayBounds = if (showBackButton) bounds else null,
                            isRefreshing = isLoadingState.value,
                            errorMessage = messageState.value,
                            onLoadMore = {
                                logE("UserFeedViewModel \u89e6\u53d1\u52a0\u8f7d\u66f4\u591a\u6545\u4e8b", "UserFeedViewModel")
                                feedViewModel.loadMoreStories(false)
                            },
                            onRefresh = {
                                logE("UserFeedViewModel \u5237\u65b0\u6545\u4e8b\u5217\u8868", "UserFeedViewModel")
                            }
                        )
                    }
                }
            } else {
                // 显示加载动画
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Shown whenever the list is null or empty, including after a load that
                    // returned no items.
                    LoadingIcon(tint = AppTheme.colors.loadingIndicator)
                }
            }
            // Drawn after the content in the same Box, so the button sits on top of both the
            // player and the loading icon.
            if (showBackButton) {
                Box(
                    modifier = Modifier
                        .statusBarsPadding()
                        .fillMaxWidth()
                        .height(Dimens.commonTitleBarHeight),
                    contentAlignment = Alignment.Center
                ) {
                    // onGloballyPositioned comes after size(36.dp) and before the inner padding,
                    // so the reported bounds cover the full 36dp box. The icon itself is drawn in
                    // the remaining 20dp.
                    Image(
                        painter = painterResource(CommonIcons.commonBackIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = Dimens.commonTitleBarIconHorizontalPadding)
                            .size(36.dp)
                            .onGloballyPositioned { coordinates ->
                                somethingElseBounds.value = coordinates.boundsInRoot()
                            }
                            .liquidGlassStyle()
                            .debounceClick {
                                LogUtils.d(TAG, "Back button clicked")
                                // The same triggerBack is used by the author-comment path above.
                                feedViewModel.triggerBack()
                            }
                            .padding(8.dp)
                            .align(Alignment.CenterStart)
                    )
                }
            }
        }
    }
}
