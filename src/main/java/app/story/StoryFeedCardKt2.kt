package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountStore
import app.player.callback.PlayerCallback
import app.comment.CommentInitParam
import app.config.AbConfig
import app.config.StoryFeatureFlags
import app.playback.DubbingPlaybackViewModel
import app.feed.FeedItem
import app.model2.GestureType
import app.feed.GuideType
import app.model2.StoryFeedConfig
import app.feed.StoryFeedSource
import app.feed.StoryLayoutInfo
import app.guide.GuideCenter
import app.music2.MusicViewModel
import app.player.PlayerStateHolder
import app.remoteconfig.MapValues
import app.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteSwitches
import app.services.HomeServices
import app.story.controller.StoryPageKind
import app.story.controller.rememberGroupLeaveController
import app.story.controller.rememberInspirationController
import app.story.controller.rememberObtaToController
import app.story.interaction.StoryGuideState
import app.story.interaction.rememberHeartAnimationManager
import app.ui.MonitorLifecycle
import app.ui.MonitorScreenHeight
import app.ui.SecureScreen
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.TraverseSourceInfo
import com.callelor.moment.home.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.eie_2
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max

private const val TAG = "StoryFeedCard"

private const val STORY_FOLLOW_ANIMATION_RESET_MS = 1600L

private const val MAKE_SAME_ANIM_DURATION_MS = 350

private const val DEFAULT_MAKE_SAME_END_ANIM_DWELL_SECONDS = 10

private const val MIN_MAKE_SAME_END_ANIM_DWELL_SECONDS = 1

/**
 * Default time per page before auto-advance, in milliseconds.
 */
const val STORY_FEED_CARD_DEFAULT_INTERVAL = 5_000L

@Composable
fun StoryFeedCard(
    modifier: Modifier = Modifier,
    config: StoryFeedConfig,
    isPlaying: Boolean = true,
    dubbingViewModel: DubbingPlaybackViewModel,
    playerState: PlayerStateHolder = viewModel(),
    musicViewModel: MusicViewModel = viewModel(),
    storyFeedItem: FeedItem,
    currentPageName: String,
    playSessionEvents: eie_2,
    isVisible: Boolean = false,
    durationMillis: Long = STORY_FEED_CARD_DEFAULT_INTERVAL,
    itemCallback: PlayerCallback? = null,
    onClose: (() -> Unit)? = null,
    isSelected: Boolean = false,
    onPageChanged: ((Float) -> Unit)? = null,
    progress: Float = 1f,
    onStoryLayoutChanged: (StoryLayoutInfo) -> Unit,
    onBottomAction: ((Pair<BaseStory, Boolean>) -> Unit)? = null,
    onBottomToggle: ((Pair<GestureType, Boolean>) -> Unit)? = null,
    commentParam: CommentInitParam? = null,
    onFollowChanged: ((Boolean) -> Unit)?,
    onLikeChanged: ((Boolean) -> Unit)?,
    onCommentAvatarClicked: (UserInitParam) -> Unit,
    scaleFactor: Float = 1f,
    onDoubleTap: ((Boolean) -> Unit)? = null,
    isInspirationEnabled: Boolean = false,
    traverseSourceInfo: TraverseSourceInfo? = null,
    onDismiss: () -> Unit = {}
) {
    val feedSource = config.source()
    val storyId = storyFeedItem.story.storyId
    val layoutSpec = config.layoutSpec
    val playbackController = config.playbackController
    val story = storyFeedItem.story
    // Keyed by story and creator, so each pair gets its own view model in the owner's store.
    val viewModel = viewModel<StoryFeedCardViewModel>(
        key = "${story.storyId}_${storyFeedItem.story.creator?.userId}",
        factory = StoryFeedCardViewModel.Factory(storyFeedItem)
    )
    // Long-lived lambdas and effects read this, so they see the newest item without restarting.
    val latestItem by rememberUpdatedState(storyFeedItem)
    val followUserUseCase = remember { viewModel.followUserUseCase }
    val storyPlayTracker = remember { HomeServices.storyPlayTracker() }
    val exposureTracker = remember { HomeServices.exposureTracker() }
    val currentUserId = remember { AccountStore.currentUserId() }
    val characterTraverseData = storyFeedItem.story.characterTraverseData
    val isNotZendaRio = feedSource != StoryFeedSource.AI_CREATOR
    val isNewStyleEnabled = StoryFeatureFlags.isNewStyleEnabled()
    // Evaluated once per card. The AB flag and the template check are not read again when the item
    // changes.
    val showInspirationPage = remember {
        storyFeedItem.story.isTemplate && AbConfig.getAbConfig("finish_play_inspiration", false)
    }
    // The make-same page sits after the images. With 3 images there are 4 pages, and index 3 is
    // the make-same page.
    val pageCount =
        if (showInspirationPage) storyFeedItem.story.images.size + 1 else storyFeedItem.story.images.size
    // How long the make-same end page stays before moving on, at least one second.
    val makeSameEndAnimDwellMs = remember {
        @Suppress("UNCHECKED_CAST")
        max(
            MapValues.getInt(
                RemoteConfig.get("story_copy_config", "question_card_config") as Map<String, Any>?,
                "play_time",
                DEFAULT_MAKE_SAME_END_ANIM_DWELL_SECONDS
            ),
            MIN_MAKE_SAME_END_ANIM_DWELL_SECONDS
        ) * 1000L
    }

    // Bound once per card. Callbacks passed in later compositions are not bound again.
    LaunchedEffect(Unit) {
        viewModel.bindCallbacks(
            itemCallback,
            onStoryLayoutChanged,
            onBottomAction,
            onBottomToggle,
            feedSource,
            followUserUseCase,
            commentParam,
            onDoubleTap
        )
    }

    val isDubbingPlaying by dubbingViewModel.dubbingPlayingFlow().collectAsState()
    val dubbingProgress by dubbingViewModel.dubbingProgressFlow().collectAsState()
    var isForeground by remember { mutableStateOf(true) }
    var isLifecycleResumed by remember { mutableStateOf(false) }
    var isCommentPanelOpen by remember { mutableStateOf(false) }
    var isSharePanelOpen by remember { mutableStateOf(false) }
    var showFollowAnimation by remember(storyId) { mutableStateOf(false) }
    // Keyed on storyId so a reused card recomputes it. A start position past the images opens on
    // the make-same page, and with no images position 0 already counts as that page.
    var pageKind by remember(storyId) {
        mutableStateOf(
            if (storyFeedItem.initialPagePosition >= storyFeedItem.story.images.size) {
                StoryPageKind.MakeSamePage
            } else {
                StoryPageKind.RealPage
            }
        )
    }
    val makeSameEndAnimProgress = remember(storyId) { Animatable(0f) }
    var isMakeSameEndAnimPlaying by remember { mutableStateOf(false) }
    var showMakeSameSheet by remember { mutableStateOf(false) }
    var isPageSwitching by remember { mutableStateOf(false) }

    // Also runs on first composition, so the callback receives the initial false once.
    LaunchedEffect(isCommentPanelOpen) {
        onFollowChanged?.invoke(isCommentPanelOpen)
    }
    LaunchedEffect(isSharePanelOpen) {
        onLikeChanged?.invoke(isSharePanelOpen)
    }
    // Also keyed on the creator's follow state, so a follow change restarts the 1.6 s timer before
    // the animation flag is cleared.
    LaunchedEffect(showFollowAnimation, storyFeedItem.story.creator?.isFollowing) {
        if (showFollowAnimation) {
            delay(STORY_FOLLOW_ANIMATION_RESET_MS)
            showFollowAnimation = false
        }
    }

    // Capture is blocked only while the card is playing. Unless the config allows capture, it is
    // blocked only when a panel is open or the card is scaled below 0.8.
    if (isPlaying) {
        SecureScreen(
            !config.allowScreenCapture() && (isSharePanelOpen || isCommentPanelOpen || scaleFactor < 0.8)
        )
    }

    val appLifecycleObserver = remember {
        object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                isForeground = true
            }

            override fun onStop(owner: LifecycleOwner) {
                isForeground = false
            }
        }
    }
    // The remembered observer keeps each add and remove paired on the same instance whenever
    // isPlaying changes.
    DisposableEffect(isPlaying) {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(appLifecycleObserver)
        onDispose { lifecycle.removeObserver(appLifecycleObserver) }
    }
    // Tracks the host lifecycle, and any pause holds auto-advance.
    LifecycleResumeEffect(Unit) {
        isLifecycleResumed = true
        onPauseOrDispose { isLifecycleResumed = false }
    }
    // Seeds the flag from the current process state on first composition.
    LaunchedEffect(Unit) {
        isForeground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    val isActiveStory by playbackController.activeStoryFlow().collectAsState()
    val isPagerScrolling by playbackController.pagerScrollingFlow().collectAsState()
    var currentPagePosition by remember { mutableFloatStateOf(storyFeedItem.initialPagePosition) }
    // The pager's start page must be an image page, so a position on the make-same page maps to
    // the last image. With no images the start page is 0.
    val initialPage = if (storyFeedItem.story.images.isEmpty()) {
        0
    } else {
        currentPagePosition.toInt().coerceIn(0, storyFeedItem.story.images.size - 1)
    }
    val currentPageIndex = currentPagePosition.toInt()

    val reportController = if (feedSource != StoryFeedSource.AI_CREATOR) {
        rememberObtaToController(
            storyId,
            storyFeedItem,
            isPlaying,
            { config.sceneName() },
            { currentPageName },
            playSessionEvents,
            { params -> playerState.fillReportParams(params, latestItem, currentPageIndex, isActiveStory) },
            { params -> params.putStoryPage(latestItem, currentPageIndex, showInspirationPage, isActiveStory) },
            { showInspirationPage && currentPageIndex >= latestItem.story.images.size }
        )
    } else {
        null
    }
    // Held as updated state so the onDispose below calls the lambda with the page index and active
    // flag from the latest composition, not the first one.
    val reportExposure by rememberUpdatedState<() -> Unit>({
        reportController?.reportExposure(latestItem, currentPageIndex, isActiveStory)
    })
    val reportPlayDuration by rememberUpdatedState<() -> Unit>({
        reportController?.reportPlayDuration(latestItem, currentPageIndex, playerState)
    })
    // Without a report controller, these fall back to empty strings.
    val reportId = reportController?.reportInfo?.reportId ?: ""
    val reportSource = reportController?.reportSource() ?: ""
    val traceId = reportController?.traceId() ?: ""
    // A blank trace id is passed on as null.
    viewModel.setReportTraceId(if (traceId.isNotBlank()) traceId else null)

    val inspirationController = rememberInspirationController(
        storyId,
        config.source(),
        config.sceneName(),
        currentPageName,
        storyFeedItem,
        isPlaying,
        reportId,
        traceId
    )
    if (feedSource != StoryFeedSource.AI_CREATOR) {
        rememberGroupLeaveController(
            storyId,
            config.sceneName(),
            reportId,
            storyFeedItem,
            isPlaying,
            currentPageName,
            reportSource,
            traceId
        )
    }

    var isCardActive by remember { mutableStateOf(isPlaying) }
    // If the card stops playing while on the make-same page, the fade is cleared and the position
    // goes back to the item's stored start position.
    LaunchedEffect(isPlaying) {
        isCardActive = isPlaying
        viewModel.onCardActiveChanged(isPlaying, followUserUseCase)
        if (!isPlaying && showInspirationPage && pageKind == StoryPageKind.MakeSamePage) {
            makeSameEndAnimProgress.snapTo(0f)
            currentPagePosition = storyFeedItem.initialPagePosition
        }
    }

    val canAutoClose = isSelected && onClose != null
    LaunchedEffect(isPlaying, config.isAutoPlay, canAutoClose) {
        viewModel.updatePlayState(isPlaying, config, canAutoClose)
    }
    MonitorLifecycle(
        onEvent = { event -> viewModel.onLifecycleEvent(event) },
        onDispose = { viewModel.onLifecycleDisposed() }
    )

    // Reset for each story and set back to durationMillis whenever playback starts.
    var remainingIntervalMs by remember(storyFeedItem.story.storyId) { mutableLongStateOf(durationMillis) }
    LaunchedEffect(storyFeedItem.story.storyId, isPlaying, durationMillis) {
        if (feedSource != StoryFeedSource.AI_CREATOR && isPlaying) {
            storyPlayTracker.onStoryStart(storyFeedItem)
            remainingIntervalMs = durationMillis
        }
    }

    val isLiked by viewModel.isLiked.collectAsState()
    val likeCount by viewModel.likeCount.collectAsState()
    val commentCount by viewModel.commentCount.collectAsState()
    val shareCount by viewModel.shareCount.collectAsState()
    val pageTick by viewModel.pageTickState

    LaunchedEffect(isPlaying, storyId, config.sceneName()) {
        if (isPlaying) {
            dubbingViewModel.prepare(config, storyFeedItem)
        }
    }

    val dynamicStatus = storyFeedItem.story.dynamicStatus ?: 0
    LaunchedEffect(dynamicStatus) {
        viewModel.onDynamicStatusChanged(dynamicStatus)
    }

    val uiState by viewModel.uiState.collectAsState()
    val hasRemixTemplate = uiState.remixTemplate != null
    val mainViewModel = HomeServices.mainViewModel()
    val bottomBarState by mainViewModel.bottomBarState().collectAsState()
    RemixFeedEntryExposureEffect(isPlaying, uiState.remixEntry, reportId, currentPageName, config.sceneName(), viewModel)

    val activeGuide by GuideCenter.activeGuide().collectAsState()
    val storyGuide = activeGuide as? StoryGuideState
    // A guide for another story leaves guideType at NONE, so it does not hold this card.
    val isGuideForThisStory = storyGuide?.storyId == storyFeedItem.story.storyId
    val guideType = if (isGuideForThisStory && storyGuide != null) storyGuide.guideType else GuideType.NONE

    // Shown and hidden events are paired per storyId. A story change hides and flushes the old
    // story before the new one is shown.
    DisposableEffect(storyId) {
        exposureTracker.onStoryShown(storyId, feedSource)
        onDispose {
            exposureTracker.onStoryHidden(storyId)
            storyPlayTracker.flush(storyId)
            viewModel.onExposureEnd()
        }
    }
    LaunchedEffect(storyFeedItem.story.storyId) {
        currentPagePosition = storyFeedItem.initialPagePosition
    }
    // Coming back to an image page clears every make-same flag, so leftover state does not hold
    // auto-advance.
    LaunchedEffect(storyFeedItem.initialPagePosition) {
        pageKind = if (storyFeedItem.initialPagePosition >= storyFeedItem.story.images.size) {
            StoryPageKind.MakeSamePage
        } else {
            StoryPageKind.RealPage
        }
        if (pageKind == StoryPageKind.RealPage) {
            makeSameEndAnimProgress.snapTo(0f)
            isMakeSameEndAnimPlaying = false
            showMakeSameSheet = false
            isPageSwitching = false
        }
    }
    // Writes the position back into the item, so a card composed again for the same item resumes
    // on this page.
    LaunchedEffect(currentPagePosition) {
        latestItem.initialPagePosition = currentPagePosition
    }

    val imageCount = storyFeedItem.story.images.size
    val isOnInspirationPage = showInspirationPage && currentPageIndex >= imageCount
    var lastPageIndex by remember(storyId) { mutableIntStateOf(currentPageIndex) }
    var isInspirationPageShown by remember(storyId) { mutableStateOf(isOnInspirationPage) }
    var hasLeftInspirationPage by remember(storyId) { mutableStateOf(false) }
    LaunchedEffect(storyId) {
        if (showInspirationPage && currentPageIndex >= imageCount) {
            isInspirationPageShown = true
        }
        lastPageIndex = currentPageIndex
        hasLeftInspirationPage = false
    }
    // pageTick is a key, so a tick runs the page-shown reporting again even when the index has not
    // changed.
    LaunchedEffect(isPlaying, currentPageIndex, pageTick) {
        if (!isPlaying) {
            return@LaunchedEffect
        }
        // Records that the user came back from the inspiration page to an image page.
        if (lastPageIndex != currentPageIndex) {
            if (isInspirationPageShown && currentPageIndex < imageCount) {
                hasLeftInspirationPage = true
            }
            lastPageIndex = currentPageIndex
        }
        if (showInspirationPage && currentPageIndex >= imageCount) {
            isInspirationPageShown = true
            inspirationController.onPageShown()
        } else if (isActiveStory) {
            reportController?.onPageShown(storyFeedItem, currentPageIndex)
            dubbingViewModel.onPageShown(storyFeedItem, currentPageIndex, playerState)
        }
    }
    LaunchedEffect(isPlaying) {
        if (isPlaying) {
            reportController?.onStoryResumed(storyFeedItem, currentPageIndex, playerState)
        }
    }

    val coroutineScope = rememberCoroutineScope()
    var previewImage by remember { mutableStateOf<String?>(null) }
    var isFullscreenPreview by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    val heartAnimationManager = rememberHeartAnimationManager()
    var lastTapOffset by remember { mutableStateOf<Offset?>(null) }
    var likeButtonCenter by remember { mutableStateOf<Offset?>(null) }
    // Hearts fly to the like button once it has been placed, and otherwise to the last tap.
    val heartTargetOffset by remember { derivedStateOf { likeButtonCenter ?: lastTapOffset } }
    val floatingHearts = remember { mutableStateListOf<Offset>() }
    val likeIconScale = remember { Animatable(1f) }
    var likeIconRes by remember {
        mutableStateOf(if (isLiked) R.drawable.home_icon_like_filled else R.drawable.home_icon_like)
    }
    // Keyed on whether hearts are in flight, so the icon swap waits until the list empties. It
    // then pulses 1.0 to 1.2 to 1.0 and swaps the icon at the peak.
    LaunchedEffect(isLiked, floatingHearts.isEmpty()) {
        if (floatingHearts.isEmpty()) {
            likeIconScale.animateTo(1.2f)
            likeIconRes = if (isLiked) R.drawable.home_icon_like_filled else R.drawable.home_icon_like
            likeIconScale.animateTo(1f)
        }
    }

    val resetPreview = remember {
        Runnable {
            isFullscreenPreview = false
            previewImage = null
        }
    }
    // Runs when a playing run is disposed. When the card stops playing or leaves, any fullscreen
    // preview closes.
    DisposableEffect(isPlaying) {
        onDispose {
            if (isPlaying) {
                resetPreview.run()
            }
        }
    }

    // The pager holds only the images. The make-same page exists only as currentPagePosition >=
    // images.size and is shown by fading the pager out.
    val pagerState = rememberPagerState(initialPage = initialPage) { storyFeedItem.story.images.size }
    val isScrollInProgress = pagerState.isScrollInProgress
    var isUserDragging by remember { mutableStateOf(false) }
    // Unlike pageKind, this also needs at least one image and the inspiration flag.
    val isOnMakeSamePage = showInspirationPage &&
        storyFeedItem.story.images.isNotEmpty() &&
        currentPagePosition >= storyFeedItem.story.images.size
    val isOnMakeSamePageUpdated by rememberUpdatedState(isOnMakeSamePage)
    val traverseEnabled = remember { RemoteSwitches.isTraverseEnabled() }
    val showTraverseEntry = showInspirationPage && traverseEnabled && characterTraverseData != null
    LaunchedEffect(showTraverseEntry, isOnMakeSamePage, isPlaying) {
        if (isPlaying && isOnMakeSamePage) {
            viewModel.onMakeSamePageShown(storyFeedItem, currentPageName, config, reportId, showTraverseEntry)
        }
    }

    // The fade value is read inside the layer block, so animation frames only redraw the layer
    // instead of recomposing the card. Only the inspiration case fades.
    val cardModifier = Modifier.graphicsLayer {
        scaleX = scaleFactor
        scaleY = scaleFactor
        if (showInspirationPage) {
            alpha = 1f - makeSameEndAnimProgress.value
        }
    }

    // Reads the make-same state through updated state, so only isPlaying and storyId restart this
    // effect. onHide runs on every restart.
    DisposableEffect(isPlaying, storyId) {
        if (isPlaying && isOnMakeSamePageUpdated) {
            inspirationController.onShow()
        }
        onDispose { inspirationController.onHide() }
    }
    LaunchedEffect(isPlaying) {
        if (isPlaying) {
            dubbingViewModel.onStoryVisible(storyFeedItem, currentPageIndex, playerState)
        }
    }

    // Auto-advance: waits for the page interval and moves on while nothing pauses the card.
    LaunchedEffect(
        isActiveStory,
        isPagerScrolling,
        hasRemixTemplate,
        isPlaying,
        isLifecycleResumed,
        isGuideForThisStory,
        guideType,
        isFullscreenPreview,
        remainingIntervalMs,
        isForeground,
        isUserDragging,
        isScrollInProgress,
        showMakeSameSheet,
        isPageSwitching,
        isDubbingPlaying
    ) {
        // Auto-advance runs only while every one of these holds. Any key change cancels the
        // running wait and checks again from the top, so the delay starts over at the full
        // interval.
        val canAutoPlay = isPlaying && isActiveStory && !isPagerScrolling && isLifecycleResumed &&
            isForeground && !isFullscreenPreview && previewImage == null && !isUserDragging &&
            !isScrollInProgress && !showMakeSameSheet && !isPageSwitching && !hasRemixTemplate &&
            guideType == GuideType.NONE && !dubbingProgress.isRunning
        // While dubbing plays, the card stays on its page and no timer runs here.
        if (!canAutoPlay || isDubbingPlaying) {
            return@LaunchedEffect
        }
        while (isActive) {
            // On the make-same page the card waits out the dwell time once and hands off. It never
            // advances past this page.
            if (pageKind == StoryPageKind.MakeSamePage) {
                delay(makeSameEndAnimDwellMs)
                playerState.onMakeSamePageFinished(storyFeedItem)
                return@LaunchedEffect
            }
            delay(remainingIntervalMs)
            // Example: 3 images plus the inspiration page give a pageCount of 4. From position 3,
            // nextPage is 4, so the story finishes instead of moving on.
            val nextPage = currentPagePosition.toInt() + 1
            if (nextPage >= pageCount) {
                dubbingViewModel.onStoryFinished(storyFeedItem)
                return@LaunchedEffect
            }
            // This step lands on the make-same page. The fade runs in its own coroutine so the
            // loop is not held for 350 ms, and pageKind flips so the next pass takes the dwell
            // branch.
            if (showInspirationPage && nextPage >= storyFeedItem.story.images.size) {
                coroutineScope.launch {
                    makeSameEndAnimProgress.animateTo(1f, tween(MAKE_SAME_ANIM_DURATION_MS))
                }
                pageKind = StoryPageKind.MakeSamePage
            }
            currentPagePosition = nextPage.toFloat()
            onPageChanged?.invoke(currentPagePosition)
            // Each following page gets the full durationMillis again.
            remainingIntervalMs = durationMillis + pageTick * 0L
        }
    }

    // Exposure is reported when playback starts. Duration, dubbing stop and leave are reported
    // only if the disposed run was playing, because onDispose sees the isPlaying value of the run
    // being disposed.
    DisposableEffect(isPlaying) {
        if (isPlaying) {
            reportExposure()
        }
        onDispose {
            if (isPlaying) {
                reportPlayDuration()
                dubbingViewModel.stop(storyId)
                reportController?.onStoryLeft()
            }
            previewImage = null
        }
    }
    // Skipped while the make-same fade runs, so the pager does not jump under the animation.
    LaunchedEffect(initialPage) {
        if (!isMakeSameEndAnimPlaying && pagerState.currentPage != initialPage) {
            pagerState.scrollToPage(initialPage)
        }
    }
    // Only a page that differs from initialPage counts as a user slide. The programmatic scroll
    // above lands on initialPage, so it is not reported again.
    LaunchedEffect(pagerState.currentPage) {
        val page = pagerState.currentPage
        if (page != initialPage) {
            currentPagePosition = page.toFloat()
            onPageChanged?.invoke(currentPagePosition)
            storyFeedItem.onPageSlide(currentPageName, config.sceneName(), reportId, reportSource, likeCount, shareCount)
        }
    }
    LaunchedEffect(isOnMakeSamePage, isPlaying) {
        if (isPlaying && isOnMakeSamePage) {
            inspirationController.onExposure()
            reportController?.onInspirationShown()
        }
    }
    MonitorScreenHeight { screenHeight, topInset, bottomInset, imeHeight ->
        viewModel.onScreenMetricsChanged(density, layoutSpec, screenHeight, topInset, bottomInset, imeHeight)
    }

    // The slide guide is shown only when the card can close itself.
    val showGuide = uiState.shouldShowGuide() && (uiState.guideType != GuideType.SLIDE || canAutoClose)
    // Guide navigation moves forward only from an image page and never during the fade. Stepping
    // onto index images.size is allowed only with the inspiration page, and anything beyond that
    // ends the story.
    val onGuideNextPage: () -> Unit = {
        if (!isMakeSameEndAnimPlaying && pageKind == StoryPageKind.RealPage) {
            val next = currentPagePosition.toInt() + 1
            if (next < storyFeedItem.story.images.size ||
                (showInspirationPage && next == storyFeedItem.story.images.size)
            ) {
                coroutineScope.launch {
                    makeSameEndAnimProgress.snapTo(0f)
                    currentPagePosition = next.toFloat()
                    onPageChanged?.invoke(currentPagePosition)
                }
            } else {
                itemCallback?.onEnd(storyFeedItem.story, next)
            }
        }
    }
    // Going back always lands on an image page and clears the fade at once.
    val onGuidePreviousPage: () -> Unit = {
        if (!isMakeSameEndAnimPlaying) {
            val previous = currentPagePosition.toInt() - 1
            if (previous >= 0) {
                coroutineScope.launch {
                    makeSameEndAnimProgress.snapTo(0f)
                    pageKind = StoryPageKind.RealPage
                    currentPagePosition = previous.toFloat()
                    onPageChanged?.invoke(currentPagePosition)
                }
            }
        }
    }
    StoryFeedCardGuideEffect(
        showGuide,
        uiState.guideType,
        uiState.layout,
        storyFeedItem.story.storyId,
        currentPageName,
        viewModel,
        onClose,
        onGuideNextPage,
        onGuidePreviousPage
    )

    val pageInfo = StoryPageInfo(currentPageName, initialPage, isPlaying, isVisible)
    val panelState = StoryPanelState(isCommentPanelOpen, isSharePanelOpen)
    val counts = StoryCounts(likeCount, shareCount)
    val displayFlags = StoryDisplayFlags(
        isOnMakeSamePage,
        showInspirationPage,
        currentPageIndex,
        isNotZendaRio,
        traverseEnabled
    )

    // A tap during the make-same fade ends the story at the tapped page instead of navigating.
    val onTapPage: (Int) -> Unit = { page ->
        if (!isMakeSameEndAnimPlaying) {
            coroutineScope.launch {
                if (pageKind == StoryPageKind.MakeSamePage && page < storyFeedItem.story.images.size) {
                    makeSameEndAnimProgress.animateTo(0f, tween(MAKE_SAME_ANIM_DURATION_MS))
                    pageKind = StoryPageKind.RealPage
                }
                currentPagePosition = page.toFloat()
                onPageChanged?.invoke(currentPagePosition)
            }
        } else {
            itemCallback?.onEnd(storyFeedItem.story, page)
        }
    }
    // The flag covers the whole fade, so taps and guide navigation are blocked until it completes.
    val onSwipePage: (Int) -> Unit = { page ->
        coroutineScope.launch {
            if (showInspirationPage && page >= storyFeedItem.story.images.size) {
                isMakeSameEndAnimPlaying = true
                makeSameEndAnimProgress.animateTo(1f, tween(MAKE_SAME_ANIM_DURATION_MS))
                isMakeSameEndAnimPlaying = false
                pageKind = StoryPageKind.MakeSamePage
            }
            currentPagePosition = page.toFloat()
            onPageChanged?.invoke(currentPagePosition)
        }
    }
    val callbacks = StoryFeedCardCallbacks(
        { dragging -> isUserDragging = dragging },
        { open -> isCommentPanelOpen = open },
        { open -> isSharePanelOpen = open },
        onTapPage,
        onSwipePage,
        {
            storyFeedItem.openCreatorPage(currentPageName, config.sceneName(), reportId, reportSource)
            playbackController.onLeaveStory(isActiveStory)
        },
        { page ->
            coroutineScope.launch {
                makeSameEndAnimProgress.snapTo(0f)
                pageKind = StoryPageKind.RealPage
                currentPagePosition = page.toFloat()
                latestItem.initialPagePosition = currentPagePosition
            }
        },
        { page ->
            coroutineScope.launch {
                if (showInspirationPage && page >= storyFeedItem.story.images.size) {
                    makeSameEndAnimProgress.animateTo(1f, tween(MAKE_SAME_ANIM_DURATION_MS))
                    pageKind = StoryPageKind.MakeSamePage
                }
                currentPagePosition = page.toFloat()
            }
        },
        {
            coroutineScope.launch {
                if (showInspirationPage) {
                    makeSameEndAnimProgress.animateTo(1f, tween(MAKE_SAME_ANIM_DURATION_MS))
                    pageKind = StoryPageKind.MakeSamePage
                    currentPagePosition = storyFeedItem.story.images.size.toFloat()
                }
            }
        },
        {
            coroutineScope.launch {
                makeSameEndAnimProgress.animateTo(0f, tween(MAKE_SAME_ANIM_DURATION_MS))
                pageKind = StoryPageKind.RealPage
                // The last image page, or 0 when there are no images.
                currentPagePosition = (storyFeedItem.story.images.size - 1).coerceAtLeast(0).toFloat()
            }
        },
        {
            coroutineScope.launch {
                makeSameEndAnimProgress.snapTo(0f)
                pageKind = StoryPageKind.RealPage
                currentPagePosition = 0f
                storyFeedItem.replay(currentPageName, config.sceneName(), likeCount, shareCount)
            }
        },
        { viewModel.onShareClick(currentPageName, config, storyFeedItem, reportId, reportSource) },
        { target -> viewModel.onCommentClick(target, currentPageName, config, reportId, reportController) },
        { target -> viewModel.onLikeClick(target, currentPageName, config, reportId, reportController) },
        { viewModel.onFollowClick(currentPageName, config, reportId, reportController) },
        { action, value ->
            viewModel.onBottomAction(action, value, storyFeedItem, currentPageName, config, reportId, reportController)
        },
        { offset: Offset ->
            floatingHearts.add(offset)
            heartAnimationManager.play(offset, heartTargetOffset)
            // Hearts play on every double tap, but the like request and the filled icon only
            // happen when the story is not yet liked.
            if (!isLiked) {
                viewModel.like(currentPageName, config, pagerState.currentPage)
                coroutineScope.launch {
                    likeIconRes = R.drawable.home_icon_like_filled
                    likeIconScale.animateTo(1.2f)
                    likeIconScale.animateTo(1f)
                }
            }
        }
    )

    StoryFeedCardContent(
        modifier,
        config,
        uiState,
        storyFeedItem,
        pagerState,
        pageInfo,
        panelState,
        counts,
        displayFlags,
        playerState,
        isNewStyleEnabled,
        { makeSameEndAnimProgress.value },
        callbacks
    ) {
        HorizontalPager(state = pagerState, modifier = cardModifier) { page ->
            StoryFeedPage(
                storyFeedItem = storyFeedItem,
                page = page,
                isPlaying = isPlaying,
                isVisible = isVisible,
                progress = progress,
                currentUserId = currentUserId,
                commentCount = commentCount,
                bottomBarState = bottomBarState,
                likeIconRes = likeIconRes,
                likeIconScale = likeIconScale.value,
                hearts = floatingHearts,
                onTap = { offset -> lastTapOffset = offset },
                onLikeButtonPlaced = { center -> likeButtonCenter = center },
                onPreview = { image ->
                    previewImage = image
                    isFullscreenPreview = true
                },
                traverseSourceInfo = traverseSourceInfo,
                isInspirationEnabled = isInspirationEnabled,
                onDismiss = onDismiss,
                showFollowAnimation = showFollowAnimation,
                followUserUseCase = followUserUseCase
            )
        }
    }

    StoryFeedCardOverlays(
        viewModel,
        config,
        storyFeedItem,
        musicViewModel,
        dubbingViewModel,
        showMakeSameSheet,
        { showMakeSameSheet = false },
        currentPageName,
        reportId,
        reportSource,
        traceId,
        onCommentAvatarClicked
    )
}
