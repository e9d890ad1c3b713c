/*
 * Shows a vertical, one-page-at-a-time feed of story cards, with placeholder pages for empty,
 * error and loading states, and drives playback, exposure reporting and load-more around the
 * pager. pageData.feedItems and pageState decide what each page renders, while pagerState
 * positions feed a set of effects that report exposures, reset full-screen and immersive modes,
 * trim interactive comic webviews and request more data. Exposure reporting goes through
 * PageSelectionReporter, which can emit into a replaying shared flow that is handed to each card
 * as its play-session events. During a fling the target page, not the settled page, decides which
 * interactive comics load and stay retained. Lifecycle effects tie music to this screen's resume
 * state and stop dubbing when the whole app goes to the background.
 */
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
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.foundation.layout.BoxScope
import com.callelor.moment.common.R
import com.callelor.moment.common.bean.user.BaseStory
import app.compose2.debugTestTag
import app.model2.FeedLayoutParam
import app.model2.FeedsReportContext
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.LoadState
import app.model2.PageData
import app.model2.PlayCommand
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.music2.MusicViewModel
import app.pager.PagerScrollUtils
import app.playback.DubbingPlaybackViewModel
import app.player.callback.PlayerCallback
import app.player.state.LivePhotoViewModel
import app.state.model.UserInitParam
import feed.widget.StoryFeedEmptyCard
import feed.widget.StoryFeedErrorCard
import feed.widget.StoryFeedLoadingCard
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

private const val TAG = "VerticalStoryPlayer"

/**
 * The composable never edits feed items itself; it only scrolls the pager and calls onLoadMore or
 * onRefresh to ask the caller for data. hasMore defaults to pageData.hasMore, and isSelected only
 * gates exposure reporting, while the other effects keep running when it is false.
 */
@Composable
fun VerticalStoryPlayer(
    modifier: Modifier = Modifier,
    storyFeedConfig: StoryFeedConfig,
    feedsReportContext: FeedsReportContext,
    dubbingViewModel: DubbingPlaybackViewModel = viewModel<DubbingPlaybackViewModel>(),
    livePhotoViewModel: LivePhotoViewModel = viewModel<LivePhotoViewModel>(),
    musicViewModel: MusicViewModel = viewModel<MusicViewModel>(),
    pageData: PageData,
    pagerState: PagerState,
    playerCallbackProvider: ((Int) -> PlayerCallback)? = null,
    initialIndex: Int = 0,
    anyUI: Boolean = false,
    scrollManager: PagerScrollUtils? = null,
    headerContent: (@Composable BoxScope.() -> Unit)? = null,
    onItemStateChanged: ((Pair<ItemInfo?, Boolean>) -> Unit)? = null,
    onShareDialogVisibleChange: (Boolean) -> Unit = {},
    onActionSheetVisibleChange: (Boolean) -> Unit = {},
    onCommentAvatarClick: (UserInitParam) -> Unit,
    onTrialRenewDialogVisibleChange: (Boolean) -> Unit = {},
    onEnterDeleteDialogVisibleChange: (Boolean) -> Unit = {},
    onDeleteDialogVisibleChange: (Boolean) -> Unit = {},
    onDeleteConfirmDialogVisibleChange: (Boolean) -> Unit = {},
    overlayBounds: Rect? = null,
    isRefreshing: Boolean = false,
    firstPageFadeFraction: Float = 0f,
    isSelected: Boolean = true,
    onStoryPageChanged: ((Pair<BaseStory?, Boolean>) -> Unit)? = null,
    durationProvider: ((Int, StoryFeedItem) -> Long)? = null,
    onLayoutChanged: ((FeedLayoutParam) -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onInputVisibilityChanged: (Boolean) -> Unit = {},
    onFullScreenChanged: (Boolean) -> Unit = {},
    onImmersiveChanged: (Boolean) -> Unit = {},
    isEmbedded: Boolean = false,
    webViewStoreKey: String? = null,
    isPreviewMode: Boolean = false,
    showSwipeGuide: Boolean = false,
    hasMore: Boolean = pageData.hasMore,
    errorMessage: String? = null,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit
) {
    val density = LocalDensity.current
    val pageState = pageData.pageState
    val coroutineScope = rememberCoroutineScope()

    // The store keeps webviews for interactive comic cards; the retainOnly effect further down
    // trims it to items near the target page.
    val webViewStore = if (webViewStoreKey != null) {
        rememberMainTabFenbeLixWebViewStore(webViewStoreKey)
    } else {
        rememberFenbeLixWebViewStore()
    }

    // replay = 1 lets a card that starts collecting after the emit still get the last play command.
    val storyEvents = remember { MutableSharedFlow<PlayCommand>(replay = 1) }
    // Cards get this read-only view, so only this composable and the reporter it builds can emit
    // play commands.
    val storyEventFlow = storyEvents.asSharedFlow()

    // Together with lastExposedItemId this is the reporter's memory of what was last reported; -1
    // and null match no real page or item.
    val lastExposedPage = remember { mutableIntStateOf(-1) }
    val lastExposedItemId = remember { mutableStateOf<String?>(null) }
    var previousPage by remember { mutableIntStateOf(pagerState.currentPage) }
    // The first exposure after start, or after the play source changes, is reported as external.
    val isFirstExposure = remember { mutableStateOf(true) }
    var lastContentId by remember { mutableStateOf<String?>(null) }
    var isFullScreen by remember { mutableStateOf(false) }
    // These two form a back-press token: the current page whose itemId matches receives
    // backPressCount, all other pages get 0. Two presses on item A give tokens 1 then 2, so a
    // repeated press still changes the value the card sees.
    var backPressedContentId by remember { mutableStateOf<String?>(null) }
    var backPressCount by remember { mutableIntStateOf(0) }
    var lastSettledContentId by remember { mutableStateOf<String?>(null) }

    // A drag means a finger is on the pager; it is used below to tell a user drag apart from a
    // fling.
    val isDragged = pagerState.interactionSource.collectIsDraggedAsState()
    // Wrapping the callbacks keeps long-running collectors calling the newest lambda without
    // restarting them on each recomposition.
    val fullScreenChangedState = rememberUpdatedState(onFullScreenChanged)
    val immersiveChangedState = rememberUpdatedState(onImmersiveChanged)

    // 全屏时返回键交给当前页处理：记录当前内容并递增计数
    BackHandler(enabled = isFullScreen) {
        // getOrNull keeps a placeholder current page from throwing; the id is then null, so no
        // card matches the token.
        backPressedContentId = pageData.feedItems.getOrNull(pagerState.currentPage)?.itemId
        backPressCount += 1
    }

    LaunchedEffect(feedsReportContext.playSource) {
        // A new play source makes the next exposure count as first again.
        isFirstExposure.value = true
    }

    // Any scroll that starts while in full screen leaves full screen first, so the next page does
    // not open in a cleared state.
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

    // Null when the current page is a placeholder past the last item.
    val currentItemId = pageData.feedItems.getOrNull(pagerState.currentPage)?.itemId
    val currentContentId = currentItemId

    // This also fires on the first composition once a real item is current, because lastContentId
    // starts as null, which resets immersive mode for the first item.
    LaunchedEffect(currentContentId) {
        if (lastContentId != currentContentId) {
            lastContentId = currentContentId
            immersiveChangedState.value(false)
        }
    }

    LaunchedEffect(pagerState.currentPage, pageData.feedItems.size, currentItemId, isSelected) {
        // While unselected nothing is reported; since isSelected is a key, turning it back to true
        // reruns the effect and reports the current page.
        if (!isSelected) return@LaunchedEffect
        // Reports each page once per item and tells the card on that page to start playing. The
        // same index with a different itemId, for example after a refresh, counts as a new
        // exposure.
        PageSelectionReporter(
            pagerState,
            pageData,
            musicViewModel,
            anyUI,
            feedsReportContext,
            storyEvents,
            lastExposedPage,
            lastExposedItemId,
            isFirstExposure
        ).report()
    }

    // Either flag turns off user scrolling, so a swipe cannot change pages under an open panel or
    // keyboard.
    var isPanelShowing by remember { mutableStateOf(false) }
    var isInputShowing by remember { mutableStateOf(false) }

    // Changing pages hides the input and tells the caller, so keyboard state from one card does
    // not carry over to the next.
    LaunchedEffect(pagerState.currentPage) {
        if (isInputShowing) {
            isInputShowing = false
            onInputVisibilityChanged(false)
        }
    }

    LaunchedEffect(Unit) {
        // The settled story's music plays while the feed's play conditions hold.
        musicViewModel.observeStory(storyFeedConfig.globalStoryViewModel)
        // settledPage only changes once a scroll ends; non-story items, such as interactive
        // comics, pass null to applyStory.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            musicViewModel.applyStory((pageData.feedItems.getOrNull(page) as? StoryFeedCardItem)?.storyFeedItem)
        }
    }

    // The block runs again on each resume and pairs with onPauseOrDispose below.
    LifecycleResumeEffect(Unit) {
        musicViewModel.setViewResumed(true)
        // 回到前台时若停在两页之间，滚回当前页
        if (pagerState.currentPageOffsetFraction != 0f) {
            // currentPage is the page nearest the snap position, so animating to it finishes a
            // half-done swipe toward whichever side is closer.
            if (scrollManager != null) {
                scrollManager.safeAnimateScrollToPage(pagerState, pagerState.currentPage, coroutineScope)
            } else {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage)
                }
            }
        }
        onPauseOrDispose {
            musicViewModel.setViewResumed(false)
        }
    }

    // The observer watches the whole process, so onStop means the app left the foreground rather
    // than just this screen pausing; it is removed on dispose so it does not outlive the
    // composable.
    DisposableEffect(Unit) {
        val listener = object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                // Stops dubbing playback whenever the app goes to the background.
                dubbingViewModel.stopCurrentPlayback("app_background")
            }
        }
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(listener)
        onDispose {
            lifecycle.removeObserver(listener)
        }
    }

    LaunchedEffect(pagerState.currentPage, pageData.feedItems.size) {
        // Index size is the first page past the items, rendered as the error or loading
        // placeholder. With 10 items and currentPage 12 after the list shrinks, the pager jumps to
        // page 10.
        if (pageData.feedItems.isNotEmpty() && pagerState.currentPage > pageData.feedItems.size) {
            pagerState.scrollToPage(pageData.feedItems.size)
        }
    }

    LaunchedEffect(pagerState.currentPage, pageData.feedItems.size, pageState, hasMore, isRefreshing) {
        // With 20 items, reaching page 19 requests more. An ERROR state stops automatic requests,
        // so a retry has to come from the error card, and isRefreshing prevents a load-more from
        // overlapping a refresh.
        if (hasMore && !isRefreshing &&
            pageState != LoadState.ERROR &&
            pageData.feedItems.isNotEmpty() &&
            pagerState.currentPage >= pageData.feedItems.lastIndex
        ) {
            onLoadMore()
        }
    }

    val placeholderPadding = storyFeedConfig.bottomContentParams.bottomHeight

    Box(modifier = modifier.debugTestTag("feeds_collection_view").fillMaxSize()) {
        // The pager is scrollable only while neither the action panel nor the input is showing.
        val userScrollEnabled = !isPanelShowing && !isInputShowing

        val settledPage = pagerState.settledPage
        val isScrolling = pagerState.isScrollInProgress
        val isIdle = !isScrolling
        // 非拖拽的快速滑动：以目标页为准，否则沿用上一次的目标页
        val isFlinging = pagerState.isScrollInProgress && !isDragged.value && pagerState.targetPage != settledPage

        // Remembered per pagerState. While a finger drags, the target keeps its last value, so
        // preloading does not flip back and forth as the finger moves. Example: settled on 3 and
        // flung to 4 gives 4; a later drag from 4 keeps 4 until it settles or flings.
        var lastTargetPage by remember(pagerState) { mutableIntStateOf(pagerState.settledPage) }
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

        // During a finger drag only the current page may load its URL; neighbours may preload when
        // idle or during a fling.
        val allowPreload = !isScrolling || isFlinging

        LaunchedEffect(webViewStore, pageData.feedItems, targetPage) {
            // With targetPage 5, interactive comics at 4, 5 and 6 stay in the store and others are
            // released.
            val nearbyIds = pageData.feedItems
                .filterIndexed { index: Int, item: ItemInfo -> item is InteractiveComicFeedItem && abs(index - targetPage) <= 1 }
                .map { it.itemId }
            webViewStore.retainOnly(nearbyIds)
        }

        LaunchedEffect(isFlinging, settledPage, targetPage, pageData.feedItems) {
            // The early return skips flings; since isFlinging is a key, the effect reruns once the
            // fling ends and the settled page is checked then.
            if (isFlinging) return@LaunchedEffect
            val settledContentId = pageData.feedItems.getOrNull(settledPage)?.itemId
            if (settledContentId != lastSettledContentId) {
                lastSettledContentId = settledContentId
                if (isFullScreen) {
                    isFullScreen = false
                    fullScreenChangedState.value(false)
                }
                immersiveChangedState.value(false)
            }
        }

        // One page is composed on each side of the viewport. Keys follow item ids, so card state
        // moves with its item when the list changes; placeholders use separate keys, and loading
        // keys include the index.
        VerticalPager(
            state = pagerState,
            modifier = Modifier.debugTestTag("feeds_list_collection_view").fillMaxSize(),
            beyondViewportPageCount = 1,
            userScrollEnabled = userScrollEnabled,
            key = { index ->
                val items = pageData.feedItems
                val loadState = pageState
                if (loadState == LoadState.EMPTY) {
                    "vertical_empty_placeholder"
                } else if (index < items.size) {
                    "vertical_" + items[index].itemId
                } else if (loadState == LoadState.ERROR) {
                    "vertical_error_placeholder"
                } else {
                    "vertical_loading_placeholder_$index"
                }
            }
        ) { page ->
            val items = pageData.feedItems
            val loadState = pageState
            // EMPTY is checked first, so it wins even if items are present.
            if (loadState == LoadState.EMPTY) {
                StoryFeedEmptyCard(
                    bottomPadding = placeholderPadding,
                    onRefresh = { onRefresh() }
                )
            } else if (page < items.size) {
                val isCurrentPage = pagerState.currentPage == page
                val item = items.getOrNull(page)
                if (item != null) {
                    // The page the player opened on reports sourcePageName and any other page
                    // reports reportPageName.
                    val pageSource = remember(page, initialIndex) {
                        if (page == initialIndex) storyFeedConfig.sourcePageName else storyFeedConfig.reportPageName
                    }
                    // With currentPage 3 and fraction 0.25, page 3 gets offset 0.25 and page 4
                    // gets -0.75. Alpha reaches 0 once the offset is 1/12 or more, so at 0.25 both
                    // pages give 0.
                    val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
                    val contentAlpha = (1f - abs(pageOffset) * 12).coerceIn(0f, 1f)
                    // A page counts as visible while any part of it is inside the viewport.
                    val isVisible = abs(pageOffset) < 1f
                    // 互动故事只在目标页附近加载
                    val inLoadRange = !(item is InteractiveComicFeedItem && abs(page - targetPage) > 1)
                    val media = (item as? StoryFeedCardItem)?.storyFeedItem
                    val customDuration = if (media != null && durationProvider != null) {
                        durationProvider(page, media)
                    } else {
                        null
                    }
                    // A page loads when it is in range and is either the current page or visible
                    // during a scroll.
                    val shouldLoad = inLoadRange && (isCurrentPage || pagerState.isScrollInProgress && isVisible)
                    // Settled means current, idle and equal to settledPage, so a half-finished
                    // swipe is never reported as stable.
                    val isSettled = isCurrentPage && isIdle && settledPage == page
                    // The page a fling is leaving is asked to exit clear-screen mode.
                    val isFlingingAway = isFlinging && page == settledPage
                    // Only the current page whose item was the one back-pressed sees the count;
                    // after swiping to item B it gets 0 until its own press raises the count, for
                    // example to 3.
                    val backPressToken = if (isCurrentPage && backPressedContentId == item.itemId) {
                        backPressCount
                    } else {
                        0
                    }

                    // A page that is not current may still report hidden, so its keyboard state
                    // can clear, but it cannot show the input.
                    val onPageInputVisibilityChanged = { visible: Boolean ->
                        if (isCurrentPage || !visible) {
                            isInputShowing = visible
                            onInputVisibilityChanged(visible)
                        }
                    }
                    // Only the current page may switch full screen, on or off.
                    val onPageFullScreenChanged = { fullScreen: Boolean ->
                        if (isCurrentPage) {
                            isFullScreen = fullScreen
                            fullScreenChangedState.value(fullScreen)
                        }
                    }
                    // Immersive may be turned off from any page, but only the current page may
                    // turn it on.
                    val onPageImmersiveChanged = { immersive: Boolean ->
                        if (isCurrentPage || !immersive) {
                            immersiveChangedState.value(immersive)
                        }
                    }

                    val fenbeLixParams = FenbeLixCardParams(
                        webViewStore = webViewStore,
                        shouldLoadWebViewUrl = shouldLoad && (isCurrentPage || allowPreload),
                        shouldAttachWebView = isVisible,
                        isPageStable = isSettled,
                        shouldExitClearScreen = isFlingingAway,
                        exitClearScreenRequestToken = backPressToken,
                        supportsFeedSwipeHint = !isPreviewMode,
                        // The feed's swipe guide goes over its first page only.
                        shouldShowSwipeGuide = showSwipeGuide && page == 0,
                        onMainContentTouchActiveChanged = onPageImmersiveChanged,
                        onClearScreenActiveChanged = onPageFullScreenChanged,
                        onKeyboardOverlayChromeHiddenChanged = onPageInputVisibilityChanged,
                    )
                    val playerCallback = playerCallbackProvider?.invoke(page)
                    // page 0 fades by the given fraction; a fraction of 0.3 gives alpha 0.7, while
                    // other pages stay fully opaque.
                    val firstPageAlpha = if (page == 0) 1f - firstPageFadeFraction else 1f
                    // 5000 ms applies when no provider is given or the item is not a story card.
                    val autoPlayDuration = customDuration ?: 5000L
                    // Auto-play only on the settled page when idle.
                    val autoPlay = isIdle && settledPage == page

                    FeedItemCardContent(
                        feedItem = item,
                        isSelected = isCurrentPage,
                        storyFeedConfig = storyFeedConfig,
                        currentPageName = pageSource,
                        playSessionEvents = storyEventFlow,
                        fenbeLixParams = fenbeLixParams,
                        dubbingViewModel = dubbingViewModel,
                        livePhotoViewModel = livePhotoViewModel,
                        musicViewModel = musicViewModel,
                        playerCallback = playerCallback,
                        initPlaybackProgress = contentAlpha,
                        clipRect = overlayBounds,
                        hasAds = isEmbedded,
                        pageAlpha = firstPageAlpha,
                        duration = autoPlayDuration,
                        onPlayFinished = onBackClick,
                        isLoopPlayback = autoPlay,
                        onSelectStoryPage = onStoryPageChanged,
                        onItemSelected = onItemStateChanged,
                        onVisibilityChanged = { visible: Boolean ->
                            isPanelShowing = visible
                            onActionSheetVisibleChange(visible)
                        },
                        onPrepareRequest = onShareDialogVisibleChange,
                        onCommentAvatarClicked = onCommentAvatarClick,
                        onLayoutChanged = onLayoutChanged,
                    )
                }
            } else if (loadState == LoadState.ERROR) {
                // The caller's message takes precedence over the generic network-retry text.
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
                // Any page past the items that is neither empty nor error shows a loading card
                // with the same bottom padding.
                StoryFeedLoadingCard(interactiveBottomMargin = placeholderPadding)
            }
        }
        // Drawn last inside the Box, so the header sits above the pager.
        headerContent?.invoke(this)
    }
}
