package app.fenbelix

import android.graphics.RectF
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import app.comment.CommentInitParam
import app.dialog3.DialogManager
import app.model2.FeedLayoutParam
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.PlayCommand
import app.model2.StoryFeedConfig
import app.player.callback.PlayerCallback
import app.state.model.UserInitParam
import feed.widget.FenbeLixSwipeGuideDialog
import feed.widget.FenbeLixSwipeGuideDialogState
import kotlinx.coroutines.flow.SharedFlow
import fenbelix.FenbeLixWebViewStore as FenbeLixWebViewPool

// Where an upward swipe on the swipe guide counts (above the card's bottom edge), and where its
// hand starts.
private val SWIPE_GUIDE_BOTTOM_HOT_ZONE = 240.dp
private val SWIPE_GUIDE_GESTURE_START_OFFSET = 120.dp

/**
 * Feed card of an interactive comic: the comic's player page in a web view taken from the shared
 * pool under the comic's content id. The page plays only while the card is selected, the pager is
 * settled and the host lets it run; touches, scene, state and playback events of the page go to the
 * given callbacks. Its interaction rail, share sheet and comment panel run through the card's
 * [FenbeLixViewModel2]; a refreshed or removed comic goes back through onSelectPage.
 */
@Composable
fun FenbeLixFeedCard(
    storyFeedConfig: StoryFeedConfig,
    fenbeLixFeedItem: InteractiveComicFeedItem,
    webViewStore: FenbeLixWebViewPool,
    shouldLoadWebViewUrl: Boolean,
    currentPageName: String,
    feedEvents: SharedFlow<PlayCommand>,
    shouldAttachWebView: Boolean,
    isPageStable: Boolean,
    shouldResetClearScreenOnDeselect: Boolean,
    allowClearScreenOnEnter: Boolean,
    shouldExitClearScreen: Boolean,
    layoutMode: FenbeLixScreenMode,
    showInteractiveSwipeHint: Boolean,
    showSwipeGuide: Boolean,
    enableTouchFeedback: Boolean,
    isSelected: Boolean,
    isLoopPlayback: Boolean,
    clipRect: Rect?,
    dialogCoordinatesView: Rect?,
    screenHiddenAlpha: Float,
    initPageAlpha: Float,
    webViewTouchEnabled: Boolean,
    commentInitParam: CommentInitParam?,
    playerCallback: PlayerCallback?,
    onSelectPage: ((Pair<ItemInfo?, Boolean>) -> Unit)?,
    onMainContentTouchChanged: (Boolean) -> Unit,
    onClearScreenStateChanged: (Boolean) -> Unit,
    onKeyboardOverlayChromeHiddenChanged: (Boolean) -> Unit,
    onLayoutChanged: (FeedLayoutParam) -> Unit,
    onOpenUserPage: (UserInitParam) -> Unit,
    onTouchArea: ((Boolean) -> Unit)?,
    onWebViewEvent: (FenbeLixWebViewEvent) -> Unit,
    onPlayerLifecycleEvent: (String) -> Unit,
    onPageFinished: (String) -> Unit,
    onTrackSceneInteractionDetails: Boolean,
    onFenbeLixEvent: (FenbeLixSceneEnterEvent) -> Unit,
    isFenbeLixActive: Boolean,
    onPlayFinished: (() -> Unit)?,
) {
    val comic = fenbeLixFeedItem.interactiveComic
    val pageKey = comic.contentId
    val url = remember(comic.player?.playerUri) { toFenbeLixWebViewUrl(comic.player?.playerUri) }
    // Read here so that a render-process crash, which bumps the generation, acquires a new entry.
    val generation = webViewStore.getGeneration()
    val entry = remember(webViewStore, pageKey, url, shouldLoadWebViewUrl, enableTouchFeedback, generation) {
        webViewStore.acquireIfNeeded(
            pageKey = pageKey,
            url = url,
            allowLoad = shouldLoadWebViewUrl,
            enableTouches = enableTouchFeedback,
            bridgeContext = FenbeLixBridgeContext(contentId = pageKey, projectId = comic.projectId),
        )
    }
    val active = isSelected && isPageStable && isFenbeLixActive && shouldAttachWebView
    val cardViewModel = viewModel<FenbeLixViewModel2>(
        key = "fenbelix_${comic.contentId}",
        factory = FenbeLixViewModel2.ViewModelFactory(comic, fenbeLixFeedItem.reqId, fenbeLixFeedItem.isRec),
    )
    cardViewModel.feedItemListener = playerCallback
    cardViewModel.followResultCallback = onSelectPage
    LaunchedEffect(isSelected) {
        cardViewModel.refreshOnSource(storyFeedConfig.source, isSelected)
    }
    // A card opened for a comment shows the comment panel once that comment page is loaded.
    LaunchedEffect(commentInitParam) {
        val comments = cardViewModel.commentViewModel
        commentInitParam?.let { comments.initialize(it) { result -> if (result != null) comments.setPanelVisible(true) } }
    }

    val currentActive by rememberUpdatedState(active)
    val currentShowSwipeHint by rememberUpdatedState(showInteractiveSwipeHint)
    val currentAllowClearScreen by rememberUpdatedState(allowClearScreenOnEnter)
    val currentLoopPlayback by rememberUpdatedState(isLoopPlayback)
    val currentTrackScene by rememberUpdatedState(onTrackSceneInteractionDetails)
    val currentPlayerCallback by rememberUpdatedState(playerCallback)
    val currentOnMainContentTouchChanged by rememberUpdatedState(onMainContentTouchChanged)
    val currentOnClearScreenStateChanged by rememberUpdatedState(onClearScreenStateChanged)
    val currentOnKeyboardChromeHidden by rememberUpdatedState(onKeyboardOverlayChromeHiddenChanged)
    val currentOnLayoutChanged by rememberUpdatedState(onLayoutChanged)
    val currentOnTouchArea by rememberUpdatedState(onTouchArea)
    val currentOnWebViewEvent by rememberUpdatedState(onWebViewEvent)
    val currentOnPlayerLifecycleEvent by rememberUpdatedState(onPlayerLifecycleEvent)
    val currentOnPageFinished by rememberUpdatedState(onPageFinished)
    val currentOnFenbeLixEvent by rememberUpdatedState(onFenbeLixEvent)
    val currentOnPlayFinished by rememberUpdatedState(onPlayFinished)

    // Starts from the layout mode; the host hears only changes.
    val clearScreen = remember(pageKey, layoutMode) {
        mutableStateOf(layoutMode == FenbeLixScreenMode.CLEAR_SCREEN)
    }
    val setClearScreen: (Boolean) -> Unit = { value ->
        if (clearScreen.value != value) {
            clearScreen.value = value
            currentOnClearScreenStateChanged(value)
        }
    }
    val currentSetClearScreen by rememberUpdatedState(setClearScreen)

    if (entry != null) {
        DisposableEffect(entry) {
            entry.activeChangedListener = { touching ->
                currentOnMainContentTouchChanged(touching)
                currentOnTouchArea?.invoke(touching)
            }
            // The media controller asks these whether the host shows the feed swipe hint and
            // whether the page may enter clear screen.
            entry.touchActiveProvider = { currentShowSwipeHint }
            entry.backHandler = { _ ->
                currentAllowClearScreen.also { allowed -> if (allowed) currentSetClearScreen(true) }
            }
            entry.onFirstStart = { currentPlayerCallback?.onPlaybackStarted() }
            entry.onSceneEnter = { event -> if (currentTrackScene) currentOnFenbeLixEvent(event) }
            entry.onStateEvent = { event -> currentOnWebViewEvent(event) }
            entry.onBridgeEvent = { mode ->
                currentOnPlayerLifecycleEvent(mode.value)
                if (mode == RestartMode.FINISH && !currentLoopPlayback) {
                    currentOnPlayFinished?.invoke()
                }
            }
            entry.onPageEvent = { loadedUrl -> currentOnPageFinished(loadedUrl) }
            onDispose {
                // The pool may already have handed this web view to another page.
                if (entry.fallbackPageId == pageKey) {
                    entry.detachFromCompose()
                    entry.removeWebViewFromParent()
                }
            }
        }
    }

    LaunchedEffect(entry, active) {
        entry?.setWebViewFocusable(active)
        entry?.setActive(active)
    }
    LaunchedEffect(entry, webViewTouchEnabled) {
        entry?.interactionRegionEnabled = webViewTouchEnabled
    }
    LaunchedEffect(isSelected) {
        if (!isSelected && shouldResetClearScreenOnDeselect) {
            setClearScreen(false)
        }
    }
    LaunchedEffect(shouldExitClearScreen) {
        if (shouldExitClearScreen) {
            setClearScreen(false)
        }
    }
    // A start or resume command for this comic resumes its page when the card is the active one.
    LaunchedEffect(entry, feedEvents) {
        feedEvents.collect { command ->
            val targetId = when (command) {
                is PlayCommand.StartPlay -> command.targetStoryId
                is PlayCommand.ResumePlay -> command.targetStoryId
            }
            if ((targetId == pageKey || targetId == comic.projectId) && currentActive) {
                entry?.setActive(true)
            }
        }
    }

    // The feed's swipe guide (over the first comic while the home feed holds only interactive
    // comics): shown once when the comic becomes the active page and closed when it leaves; a swipe
    // up on the guide closes it and moves the feed on.
    val swipeGuideId = remember(pageKey) { mutableStateOf<String?>(null) }
    val swipeGuidePending = remember(pageKey) { mutableStateOf(true) }
    val onSwipeGuideSwiped = rememberUpdatedState<(() -> Unit)?> { currentPlayerCallback?.onPlaybackStarted() }
    val swipeGuideEnabled = showSwipeGuide && active
    LaunchedEffect(swipeGuideEnabled) {
        if (!swipeGuideEnabled || swipeGuidePending.value) {
            SwipeGuideCoroutine(
                swipeGuideEnabled, fenbeLixFeedItem, SWIPE_GUIDE_BOTTOM_HOT_ZONE, SWIPE_GUIDE_GESTURE_START_OFFSET,
                currentPageName, swipeGuideId, onSwipeGuideSwiped, swipeGuidePending,
            ).invoke(this)
        }
    }
    DisposableEffect(pageKey) { SwipeGuideDismissEffect(swipeGuideId) }
    val shownDialog by DialogManager.currentDialog.collectAsState()
    (shownDialog as? FenbeLixSwipeGuideDialogState)?.takeIf { it.itemId == pageKey }?.let { guide ->
        FenbeLixSwipeGuideDialog(guide.bottomHotZoneHeight, guide.gestureStartBottomOffset, guide.currentPage, guide.onSwipeUpDetected)
    }

    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)
    LaunchedEffect(entry, imeBottom, isSelected) {
        if (isSelected) {
            entry?.updateKeyboardOverlap((imeBottom / density.density).toDouble())
            currentOnKeyboardChromeHidden(imeBottom > 0)
        }
    }

    val cardOrigin = remember { mutableStateOf(Offset.Zero) }
    // Host overlays over the card (clip area, dialog) take their touches from the web view.
    LaunchedEffect(entry, clipRect, dialogCoordinatesView, cardOrigin.value) {
        val origin = cardOrigin.value
        entry?.setTouchPassThroughRegions(
            listOfNotNull(clipRect, dialogCoordinatesView).map { rect ->
                RectF(rect.left - origin.x, rect.top - origin.y, rect.right - origin.x, rect.bottom - origin.y)
            }
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { alpha = screenHiddenAlpha * initPageAlpha }
            .onGloballyPositioned { coordinates ->
                cardOrigin.value = coordinates.positionInRoot()
                currentOnLayoutChanged(
                    FeedLayoutParam(
                        width = coordinates.size.width.toFloat(),
                        height = coordinates.size.height.toFloat(),
                    )
                )
            },
    ) {
        if (entry != null && shouldAttachWebView) {
            key(entry) {
                AndroidView(
                    factory = {
                        entry.removeWebViewFromParent()
                        entry.webView
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        FenbeLixFeedCardChrome(cardViewModel, fenbeLixFeedItem, storyFeedConfig, currentPageName, onOpenUserPage)
    }
}
