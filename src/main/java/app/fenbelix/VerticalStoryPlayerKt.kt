package app.fenbelix

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import appstate.AppState
import appstate.AppStateListeners
import com.callelor.moment.common.R
import com.callelor.moment.common.bean.user.BaseStory
import comment.CommentUser
import app.compose2.debugTestTag
import com.callelor.moment.common.bean.feed.FeedItem
import feed.FeedLoadState
import feed.FeedPageData
import app.model2.FeedsReportContext
import feed.InteractiveFeedItem
import feed.MediaFeedItem
import app.event2.StoryEvent
import app.model2.StoryFeedConfig
import feed.StoryMedia
import feed.widget.StoryFeedEmptyCard
import feed.widget.StoryFeedErrorCard
import feed.widget.StoryFeedLoadingCard
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.draft2.MainViewModelProvider
import media.MediaViewModel
import app.music2.MusicViewModel
import overlay.ItemOverlay
import playback.PlaybackViewModel
import popup.PopupState

private const val TAG = "VerticalStoryPlayer"

@Composable
fun VerticalStoryPlayer(
    modifier: Modifier = Modifier,
    storyFeedConfig: StoryFeedConfig,
    feedsReportContext: FeedsReportContext,
    playbackViewModel: PlaybackViewModel = MainViewModelProvider.get<PlaybackViewModel>(storyFeedConfig.viewModelKey),
    mediaViewModel: MediaViewModel = viewModel<MediaViewModel>(),
    musicViewModel: MusicViewModel = viewModel<MusicViewModel>(),
    pageData: FeedPageData,
    pagerState: PagerState,
    overlayProvider: ((Int) -> ItemOverlay)? = null,
    firstPageFadeFraction: Float = 0f,
    initialPage: Int = 0,
    isSelected: Boolean = false,
    popupState: PopupState? = null,
    onLikeChanged: ((Pair<BaseStory, Boolean>) -> Unit)?,
    onFavoriteChanged: ((Pair<FeedItem, Boolean>) -> Unit)? = null,
    onPlayingChanged: ((Boolean) -> Unit)?,
    onMutedChanged: ((Boolean) -> Unit)?,
    onCommentAvatarClicked: (CommentUser) -> Unit,
    durationProvider: ((Int, StoryMedia) -> Long)? = null,
    onStoryEvent: ((StoryEvent) -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onPanelVisibilityChanged: ((Boolean) -> Unit)? = null,
    onInputVisibilityChanged: (Boolean) -> Unit = {},
    onFullScreenChanged: (Boolean) -> Unit = {},
    onImmersiveChanged: (Boolean) -> Unit = {},
    isEmbedded: Boolean = false,
    transitionStartRect: Rect? = null,
    transitionEndRect: Rect? = null,
    webViewStoreKey: String? = null,
    isPreviewMode: Boolean = false,
    hasMore: Boolean,
    errorMessage: String?,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit
) {
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()

    val webViewStore = if (webViewStoreKey != null) {
        rememberMainTabFenbeLixWebViewStore(webViewStoreKey)
    } else {
        rememberFenbeLixWebViewStore()
    }
    val mainViewModel = remember { MainViewModelProvider.getMainViewModel() }

    // replay = 1 lets a collector that starts after the emit still get the last exposed page.
    val storyEvents = remember { MutableSharedFlow<Int>(replay = 1) }
    val storyEventFlow = storyEvents.asSharedFlow()

    var lastExposedPage by remember { mutableIntStateOf(-1) }
    var lastExposedItemId by remember { mutableStateOf<String?>(null) }
    var previousPage by remember { mutableIntStateOf(pagerState.currentPage) }
    var reportPageName by remember { mutableStateOf(feedsReportContext.pageName) }
    var isFirstExposure by remember { mutableStateOf(true) }
    var lastContentId by remember { mutableStateOf<String?>(null) }
    var isFullScreen by remember { mutableStateOf(false) }
    var backPressedContentId by remember { mutableStateOf<String?>(null) }
    var backPressCount by remember { mutableIntStateOf(0) }
    var lastSettledContentId by remember { mutableStateOf<String?>(null) }

    val isDragged = pagerState.interactionSource.collectIsDraggedAsState()
    val fullScreenChangedState = rememberUpdatedState(onFullScreenChanged)
    val immersiveChangedState = rememberUpdatedState(onImmersiveChanged)

    // 全屏时返回键交给当前页处理：记录当前内容并递增计数
    BackHandler(enabled = isFullScreen) {
        backPressedContentId = pageData.items.getOrNull(pagerState.currentPage)?.contentId
        backPressCount += 1
    }

    LaunchedEffect(feedsReportContext.pageName) {
        if (reportPageName != feedsReportContext.pageName) {
            reportPageName = feedsReportContext.pageName
            // A new report page name makes the next exposure count as first again.
            isFirstExposure = true
        }
    }

    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.isScrollInProgress }.collect { scrolling ->
            if (scrolling && isFullScreen) {
                isFullScreen = false
                fullScreenChangedState.value(false)
            }
        }
    }

    LaunchedEffect(pagerState.currentPage) {
        previousPage = pagerState.currentPage
    }

    val currentItemId = pageData.items.getOrNull(pagerState.currentPage)?.itemId
    val currentContentId = pageData.items.getOrNull(pagerState.currentPage)?.contentId

    LaunchedEffect(currentContentId) {
        if (lastContentId != currentContentId) {
            lastContentId = currentContentId
            immersiveChangedState.value(false)
        }
    }

    LaunchedEffect(pagerState.currentPage, pageData.items.size, currentItemId) {
        if (!isSelected) return@LaunchedEffect
        val page = pagerState.currentPage
        val item = pageData.items.getOrNull(page) ?: return@LaunchedEffect
        // Reports each page once per item. The same index with a different itemId, for example
        // after a refresh, counts as a new exposure.
        if (page == lastExposedPage && item.itemId == lastExposedItemId) return@LaunchedEffect
        lastExposedPage = page
        lastExposedItemId = item.itemId
        musicViewModel.onItemExposed(item, feedsReportContext, isFirstExposure)
        // Only the first report after start or after a page-name change is marked as first
        // exposure.
        isFirstExposure = false
        storyEvents.emit(page)
    }

    var isPanelShowing by remember { mutableStateOf(false) }
    var isInputShowing by remember { mutableStateOf(false) }

    LaunchedEffect(pagerState.currentPage) {
        // Changing page closes any open input.
        if (isInputShowing) {
            isInputShowing = false
            onInputVisibilityChanged(false)
        }
    }

    LaunchedEffect(Unit) {
        snapshotFlow { pagerState.settledPage }.collect { page ->
            musicViewModel.onPageSettled(storyFeedConfig, pageData.items.getOrNull(page))
        }
    }

    LifecycleResumeEffect(Unit) {
        musicViewModel.resume()
        // 回到前台时若停在两页之间，滚回当前页
        if (pagerState.currentPageOffsetFraction != 0f) {
            coroutineScope.launch {
                pagerState.animateScrollToPage(pagerState.currentPage)
            }
        }
        onPauseOrDispose {
            musicViewModel.pause()
        }
    }

    DisposableEffect(Unit) {
        val listener: () -> Unit = {
            if (AppState.isInBackground()) {
                // Stops playback whenever the app state listener fires while the app is in the
                // background.
                storyFeedConfig.playController.setPlaying(false)
            }
        }
        AppStateListeners.add(listener)
        onDispose {
            AppStateListeners.remove(listener)
        }
    }

    LaunchedEffect(pagerState.currentPage, pageData.items.size) {
        // Index items.size is the single loading or error placeholder after the items. If the list
        // shrinks past the current page, the pager goes back to that placeholder. With 10 items
        // and page 12, it scrolls to page 10.
        if (pageData.items.isNotEmpty() && pagerState.currentPage > pageData.items.size) {
            pagerState.scrollToPage(pageData.items.size)
        }
    }

    // Loads more once the last item or the placeholder is current. Never in ERROR state, so a
    // failed load is not retried on every recomposition; the error card's retry does that instead.
    LaunchedEffect(pagerState.currentPage, pageData.items.size, pageData.loadState, hasMore) {
        if (hasMore &&
            pageData.loadState != FeedLoadState.ERROR &&
            pageData.items.isNotEmpty() &&
            pagerState.currentPage >= pageData.items.lastIndex
        ) {
            onLoadMore()
        }
    }

    val placeholderPadding = storyFeedConfig.placeholderStyle.bottomPadding

    Box(modifier = modifier.debugTestTag("feeds_collection_view").fillMaxSize()) {
        // Swiping is blocked while a popup, panel or input is open.
        val userScrollEnabled = (popupState == null || !popupState.isShowing.value) &&
            !isPanelShowing && !isInputShowing

        val settledPage = pagerState.settledPage
        val isScrolling = pagerState.isScrollInProgress
        val isIdle = !isScrolling
        // 非拖拽的快速滑动：以目标页为准，否则沿用上一次的目标页
        val isFlinging = pagerState.isScrollInProgress && !isDragged.value && pagerState.targetPage != settledPage

        // Keyed on pagerState, so a new pager state starts again from its own settled page.
        var lastTargetPage by remember(pagerState) { mutableIntStateOf(pagerState.settledPage) }
        // Uses the fling's target page while flinging and the settled page when idle. During a
        // drag it keeps the last target, so neighbour loading does not jump back and forth as the
        // finger moves.
        val targetPage = if (isFlinging) {
            pagerState.targetPage
        } else if (!pagerState.isScrollInProgress) {
            settledPage
        } else {
            lastTargetPage
        }

        LaunchedEffect(targetPage) {
            lastTargetPage = targetPage
        }

        // Preloading is allowed when idle or flinging, but not during a drag.
        val allowPreload = !isScrolling || isFlinging

        // Keeps web views only for interactive items within one page of the target and drops the
        // rest. With target 5, only items 4, 5 and 6 are kept, and only if they are interactive.
        LaunchedEffect(webViewStore, pageData.items, targetPage) {
            val nearbyIds = pageData.items
                .filterIndexed { index, item -> item is InteractiveFeedItem && abs(index - targetPage) <= 1 }
                .map { it.contentId }
            webViewStore.retainOnly(nearbyIds)
        }

        // Skipped while flinging, so fullscreen and immersive are only reset once a new page has
        // really settled. The check uses contentId, so a list update that leaves the same content
        // settled resets nothing.
        LaunchedEffect(isFlinging, settledPage, targetPage, pageData.items) {
            if (isFlinging) return@LaunchedEffect
            val settledContentId = pageData.items.getOrNull(settledPage)?.contentId
            if (settledContentId != lastSettledContentId) {
                lastSettledContentId = settledContentId
                if (isFullScreen) {
                    isFullScreen = false
                    fullScreenChangedState.value(false)
                }
                immersiveChangedState.value(false)
            }
        }

        VerticalPager(
            state = pagerState,
            modifier = Modifier.debugTestTag("feeds_list_collection_view").fillMaxSize(),
            beyondViewportPageCount = 1,
            userScrollEnabled = userScrollEnabled,
            key = { index ->
                val items = pageData.items
                val loadState = pageData.loadState
                if (loadState == FeedLoadState.EMPTY) {
                    "vertical_empty_placeholder"
                } else if (index < items.size) {
                    "vertical_" + items[index].contentId
                } else if (loadState == FeedLoadState.ERROR) {
                    "vertical_error_placeholder"
                } else {
                    "vertical_loading_placeholder_$index"
                }
            }
        ) { page ->
            val items = pageData.items
            val loadState = pageData.loadState
            if (loadState == FeedLoadState.EMPTY) {
                StoryFeedEmptyCard(
                    bottomPadding = placeholderPadding,
                    onRefresh = { onRefresh() }
                )
            } else if (page < items.size) {
                val isCurrentPage = pagerState.currentPage == page
                val item = items.getOrNull(page)
                if (item != null) {
                    // The page the player opened at uses its own source; every other page uses the
                    // normal one.
                    val pageSource = remember(page, initialPage) {
                        if (page == initialPage) storyFeedConfig.initialPageSource else storyFeedConfig.pageSource
                    }
                    val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
                    // Fades the page out 12 times faster than it scrolls, so it is fully
                    // transparent once the offset reaches 1/12 of a page. At an offset of 0.05,
                    // alpha is 1 - 0.6 = 0.4.
                    val contentAlpha = (1f - abs(pageOffset) * 12).coerceIn(0f, 1f)
                    val isVisible = abs(pageOffset) < 1f
                    // 互动故事只在目标页附近加载
                    val inLoadRange = !(item is InteractiveFeedItem && abs(page - targetPage) > 1)
                    val media = (item as? MediaFeedItem)?.media
                    val customDuration = if (media != null && durationProvider != null) {
                        durationProvider(page, media)
                    } else {
                        null
                    }
                    // Loads the current page, plus any page that is partly on screen while
                    // scrolling. Interactive items outside the target range are never loaded.
                    val shouldLoad = inLoadRange && (isCurrentPage || pagerState.isScrollInProgress && isVisible)
                    val isSettled = isCurrentPage && isIdle && settledPage == page
                    // True for the page that was settled while a fling is moving away from it.
                    val isFlingingAway = isFlinging && page == settledPage
                    // Only the current page whose content took the back press sees the count. Each
                    // press changes its token, and every other page sees 0.
                    val backPressToken = if (isCurrentPage && backPressedContentId == item.contentId) {
                        backPressCount
                    } else {
                        0
                    }

                    // Only the current page may show input, but any page may report it hidden.
                    // This way a page that has scrolled away can still clear the flag.
                    val onPageInputVisibilityChanged = { visible: Boolean ->
                        if (isCurrentPage || !visible) {
                            isInputShowing = visible
                            onInputVisibilityChanged(visible)
                        }
                    }
                    val onPageFullScreenChanged = { fullScreen: Boolean ->
                        if (isCurrentPage) {
                            isFullScreen = fullScreen
                            fullScreenChangedState.value(fullScreen)
                        }
                    }
                    // Same rule as input: leaving immersive mode is accepted from any page,
                    // entering it only from the current page.
                    val onPageImmersiveChanged = { immersive: Boolean ->
                        if (isCurrentPage || !immersive) {
                            immersiveChangedState.value(immersive)
                        }
                    }

                    val pageState = StoryPageState(
                        webViewStore,
                        shouldLoad,
                        isVisible,
                        isSettled,
                        isFlingingAway,
                        backPressToken,
                        allowPreload,
                        isPagerPage = true,
                        isPreviewMode = isPreviewMode,
                        onInputVisibilityChanged = onPageInputVisibilityChanged,
                        onFullScreenChanged = onPageFullScreenChanged,
                        onImmersiveChanged = onPageImmersiveChanged
                    )
                    val overlay = overlayProvider?.invoke(page)
                    // Only page 0 fades. A fraction of 0.3 gives an alpha of 0.7.
                    val firstPageAlpha = if (page == 0) 1f - firstPageFadeFraction else 1f
                    // Used when there is no durationProvider or the item has no media.
                    val autoPlayDuration = customDuration ?: 5000L
                    // Auto-play only on the settled page when idle and with no popup showing.
                    val autoPlay = isIdle && settledPage == page &&
                        (popupState == null || !popupState.isShowing.value)

                    FeedItemCardContent(
                        item,
                        isCurrentPage,
                        storyFeedConfig,
                        pageSource,
                        storyEventFlow,
                        pageState,
                        playbackViewModel,
                        mediaViewModel,
                        musicViewModel,
                        overlay,
                        contentAlpha,
                        transitionStartRect = transitionStartRect,
                        transitionEndRect = transitionEndRect,
                        isEmbedded = isEmbedded,
                        firstPageAlpha = firstPageAlpha,
                        autoPlayDuration = autoPlayDuration,
                        onBackClick = onBackClick,
                        autoPlay = autoPlay,
                        onLikeChanged = onLikeChanged,
                        onFavoriteChanged = onFavoriteChanged,
                        onPlayingChanged = onPlayingChanged,
                        onMutedChanged = onMutedChanged,
                        onCommentAvatarClicked = onCommentAvatarClicked,
                        onStoryEvent = { event: StoryEvent ->
                            onStoryEvent?.invoke(event)
                        },
                        onPanelVisibilityChanged = { visible: Boolean ->
                            isPanelShowing = visible
                            onPanelVisibilityChanged?.invoke(visible)
                        }
                    )
                }
            } else if (loadState == FeedLoadState.ERROR) {
                val message = errorMessage ?: stringResource(R.string.common_check_network_retry)
                StoryFeedErrorCard(
                    bottomPadding = placeholderPadding,
                    message = message,
                    onRetry = {
                        if (items.isEmpty()) {
                            onRefresh()
                        } else {
                            onLoadMore()
                        }
                    }
                )
            } else {
                StoryFeedLoadingCard(bottomPadding = placeholderPadding)
            }
        }
    }
}
