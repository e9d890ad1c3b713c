/*
 * Plays one story in a feed as a timed image slideshow and manages the card's likes, panels,
 * guides and an optional make-same end page. StoryFeedCard keeps a single float page position. Its
 * integer part is the image index, and a value equal to the image count means the make-same page,
 * which is not a pager page but is faded in over the images through an Animatable that the card's
 * graphics layer reads. The auto-advance loop, the pager, taps, swipes, guide navigation and the
 * make-same helpers write that position or the shared page-mode state, while effects copy the
 * position back into the feed item, hand the current page to dubbing and live photo playback, and
 * report image enter and leave to the playback tracker. The enter and exit helpers move the fade
 * and the page mode together, flipping the mode partway through the fade, and most of the small
 * helpers near the end simply read or write a state holder.
 */
package app.story

import androidx.activity.compose.LocalActivity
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
import app.player.callback.PlayerCallback
import app.comment.CommentInitParam
import feature.config.getAbConfig
import feature.config.FeatureConfigs
import app.playback.DubbingPlaybackViewModel
import app.model2.GestureType
import app.model2.PlayCommand
import app.model2.StoryFeedConfig
import app.model2.FeedLayoutParam
import app.model2.ItemInfo
import app.player.state.LivePhotoViewModel
import app.music2.MusicViewModel
import app.config.ConfigManager
import app.config.LastPageTraverse
import app.obtato.rememberGroupLeaveController
import app.obtato.rememberInspirationController
import app.obtato.rememberObtaToController
import feed.widget.rememberHeartAnimationManager
import app.compose2.MonitorLifecycle
import app.compose2.MonitorScreenHeight
import app.compose2.SecureScreen
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.TraverseSourceInfo
import com.callelor.moment.home.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.dialog3.DialogManager
import app.dialog3.StoryPlayerController
import app.fenbelix.FenbeLixViewModel
import kotlinx.coroutines.Job
import lacp.LogUtils
import app.obtato.PageMode
import obtato.StoryDisposeHandler
import app.obtato.StoryPlaybackTracker
import app.obtato.StoryReporter
import app.obtato.resolveMakeSameInteractiveAlpha
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.callelor.moment.home.HomeDrawableIds
import app.account.AccountHelper
import app.draft2.MainViewModelProvider
import moment.comment.CommentViewModel
import app.model2.ClickType
import app.model2.FeedSource
import app.model2.StoryFeedItem
import app.obtato.FeedLayoutCalculator.calculateFeedLayoutParams
import traverse.CharacterTraverseOption
import traverse.EndPageSource
import traverse.FocusInputEvent
import traverse.FreeInputEntry
import traverse.LaunchIntent
import traverse.OneClickEvent
import traverse.RecommendedOption
import traverse.TraverseRole
import feed.widget.HeartAnimation
import feed.widget.HeartAnimationStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import com.callelor.moment.common.bean.user.ImageInfo
import app.dialog3.DialogState
import app.home.HomeViewModel
import friends.FriendsViewModel
import ko.LifecycleHelper
import analytics.Analytics
import app.player.state.LivePhotoEndData

private const val TAG = "StoryFeedCard"

/**
 * The follow animation flag is cleared this long after it turns on; a change in the creator's
 * following state while it is on restarts the wait.
 */
private const val STORY_FOLLOW_ANIMATION_RESET_MS = 1600L

/**
 * Length of the fade between the image pages and the make-same page for auto-advance, taps, swipes
 * and the enter and exit helpers; the drag-release and click helpers animate with the default spec
 * instead.
 */
private const val MAKE_SAME_ANIM_DURATION_MS = 350

/**
 * Dwell used when the remote config has no numeric play_time; the value is in seconds and is
 * turned into milliseconds where it is read.
 */
private const val DEFAULT_MAKE_SAME_END_ANIM_DWELL_SECONDS = 10

/**
 * Floor for the configured dwell, so a play_time of 0 or below still waits one second.
 */
private const val MIN_MAKE_SAME_END_ANIM_DWELL_SECONDS = 1

/**
 * Default time an image page stays before auto-advance; a page whose dubbing runs longer stays for
 * the dubbing instead.
 */
const val STORY_FEED_CARD_DEFAULT_INTERVAL = 5_000L

/**
 * Renders one story card and runs its playback while isPlaying is true. A float page position
 * drives the pager, the auto-advance loop, dubbing, live photo and image reports; with
 * showInspirationPage on, moving past the last image fades in a make-same page. When the card runs
 * out of pages by waiting, swiping or guide navigation, it calls itemCallback.onPlaybackStarted so
 * the feed can move on. Most effects key on isPlaying, so turning it off cancels the loop and
 * disposes the preview, dubbing and tracking effects of the playing run.
 */
@Composable
fun StoryFeedCard(
    modifier: Modifier = Modifier,
    storyFeedConfig: StoryFeedConfig,
    isShown: Boolean = true,
    dubbingPlaybackViewModel: DubbingPlaybackViewModel,
    livePhotoViewModel: LivePhotoViewModel = viewModel(),
    musicViewModel: MusicViewModel = viewModel(),
    feedItem: StoryFeedItem,
    currentPageName: String,
    feedEvents: SharedFlow<PlayCommand>,
    isMuted: Boolean = false,
    storyPageDuration: Long = STORY_FEED_CARD_DEFAULT_INTERVAL,
    playerCallback: PlayerCallback? = null,
    onCloseFeed: (() -> Unit)? = null,
    isLoopPlayback: Boolean = false,
    onSelectStoryPage: ((Pair<BaseStory?, Boolean>) -> Unit)? = null,
    initPlaybackProgress: Float = 1f,
    onProgressChange: ((Float) -> Unit)? = null,
    onItemSelected: ((Pair<ItemInfo?, Boolean>) -> Unit)? = null,
    onVisibilityChanged: ((Boolean) -> Unit)? = null,
    commentInitParam: CommentInitParam? = null,
    onPrepareRequest: ((Boolean) -> Unit)? = null,
    onLayoutChanged: (FeedLayoutParam) -> Unit,
    onOpenUserPage: (UserInitParam) -> Unit,
    suppressCoverVisibility: Float = 1f,
    onTouchArea: ((Boolean) -> Unit)? = null,
    traverseSourceInfo: TraverseSourceInfo? = null,
    hasAds: Boolean = false,
    onPlayFinished: (() -> Unit)? = null,
) {
    // The body below reads the card's inputs under these names.
    val config = storyFeedConfig
    val isPlaying = isShown
    val dubbingViewModel = dubbingPlaybackViewModel
    val playerState = livePhotoViewModel
    val storyFeedItem = feedItem
    val playSessionEvents = feedEvents
    val isVisible = isMuted
    val durationMillis = storyPageDuration
    val itemCallback = playerCallback
    val onClose = onCloseFeed
    val isSelected = isLoopPlayback
    val onPageChanged = onProgressChange
    val progress = initPlaybackProgress
    val commentParam = commentInitParam
    val onFollowChanged = onVisibilityChanged
    val onLikeChanged = onPrepareRequest
    val onCommentAvatarClicked = onOpenUserPage
    val scaleFactor = suppressCoverVisibility
    val onDoubleTap = onTouchArea
    val isInspirationEnabled = hasAds
    val onDismiss: () -> Unit = { onPlayFinished?.invoke() }
    val activity = LocalActivity.current
    val feedSource = config.source
    val storyId = storyFeedItem.story.storyId
    val story = storyFeedItem.story
    // The key ties one StoryFeedCardViewModel to a story and creator pair in the current ViewModel
    // store; the factory only runs when no instance exists for that key, so a later item with the
    // same key keeps the first item's view model.
    val viewModel = viewModel<StoryFeedCardViewModel>(
        key = "${story.storyId}_${storyFeedItem.story.creator?.userId}",
        factory = StoryFeedCardViewModel.Factory(storyFeedItem)
    )
    // Effects and report callbacks that outlive a composition read the newest item through this
    // holder without being restarted when the item object changes.
    val latestItemState = rememberUpdatedState(storyFeedItem)
    val latestItem by latestItemState
    // Whether the shared player is auto playing; a pause/resume click reports and flips it.
    val autoPlayStatusState = config.globalStoryViewModel.mainContentVisibleState.collectAsState()
    // Read once for as long as the card stays composed; an account switch meanwhile is not picked
    // up.
    val currentUserId = remember { AccountHelper.currentUserId() }
    val characterTraverseData = storyFeedItem.story.characterTraverseData
    val isNotZendaRio = feedSource != FeedSource.AI_CREATOR
    // The post-play traverse end card takes its redesigned form with the creation-tab redesign.
    val isNewStyleEnabled = FeatureConfigs.isCreationTabRedesignEnabled()
    // Decided once per composition of the card: the story must be a template and the
    // finish_play_inspiration switch on, otherwise no make-same page exists and pageCount equals
    // the image count.
    val showInspirationPage = remember {
        storyFeedItem.story.isTemplate && "finish_play_inspiration".getAbConfig(false)
    }
    // One extra page follows the images when the make-same page is on; for example 4 images give 5
    // pages, and auto-advance ends once the next index reaches this count.
    val pageCount =
        if (showInspirationPage) storyFeedItem.story.images.size + 1 else storyFeedItem.story.images.size
    // How long the make-same end page stays before moving on, at least one second.
    val makeSameEndAnimDwellMs = remember {
        val questionCardConfig = ConfigManager.getConfigValue("story_copy_config", "question_card_config") as? Map<*, *>
        // A missing config, a non-map value or a non-number play_time falls back to 10 seconds;
        // play_time 3 gives 3000 ms and play_time 0 is raised to 1000 ms.
        max(
            (questionCardConfig?.get("play_time") as? Number)?.toInt() ?: DEFAULT_MAKE_SAME_END_ANIM_DWELL_SECONDS,
            MIN_MAKE_SAME_END_ANIM_DWELL_SECONDS
        ) * 1000L
    }

    // Binds the callbacks once, on the first composition, so later changes to these parameters do
    // not reach the view model. The item-selected adapter casts the first element to ItemInfo and
    // passes null for anything else, and a null layout result is dropped instead of forwarded.
    LaunchedEffect(Unit) {
        viewModel.bindCallbacks(
            itemCallback,
            { param -> param?.let(onLayoutChanged) },
            onItemSelected?.let { select -> { pair: Pair<Any?, Boolean> -> select((pair.first as? ItemInfo) to pair.second) } },
            onSelectStoryPage,
            feedSource,
            commentParam,
            // A card opened for a comment shows the comment panel once that comment page is loaded.
            { result -> if (result != null) viewModel.commentViewModel.value.setPanelVisible(true) }
        )
    }

    // Total dubbing length of the current page; 0 when the page has no dialogue to play.
    val dubbingDurationMs by dubbingViewModel.dubbingDurationFlow.collectAsState()
    // Starts true and is corrected by the process-state read and the process lifecycle observer;
    // false pauses auto-advance.
    var isForeground by remember { mutableStateOf(true) }
    // Stays false until the local lifecycle reaches RESUMED, so auto-advance cannot start before
    // the screen is resumed.
    var isLifecycleResumed by remember { mutableStateOf(false) }
    val isCommentPanelOpenState = remember { mutableStateOf(false) }
    var isCommentPanelOpen by isCommentPanelOpenState
    // The comment panel counts as open while its overlay shows, so the feed holds its page under it.
    val isCommentOverlayShown = viewModel.commentViewModel.value.uiState.collectAsState().value.showOverlay
    // Keeps the local flag in step with the overlay; the chrome can also set the flag directly
    // through its panel callback, and the next overlay change overrides that.
    LaunchedEffect(isCommentOverlayShown) { isCommentPanelOpen = isCommentOverlayShown }
    val isSharePanelOpenState = remember { mutableStateOf(false) }
    var isSharePanelOpen by isSharePanelOpenState
    // Keyed by storyId, so a new story starts with the follow animation off.
    val showFollowAnimationState = remember(storyId) { mutableStateOf(false) }
    var showFollowAnimation by showFollowAnimationState
    // Chosen from the stored progress when the story first appears: with 3 images, progress 3.0
    // starts on the make-same page and 2.0 on an image page; the progress effect recomputes it
    // later.
    val pageKindState = remember(storyId) {
        mutableStateOf(
            if (storyFeedItem.progress >= storyFeedItem.story.images.size) {
                PageMode.MakeSamePage
            } else {
                PageMode.RealPage
            }
        )
    }
    var pageKind by pageKindState
    // 0 means the image pages are fully shown and 1 means the make-same page has fully faded in;
    // the card layer draws with alpha 1 minus this value. Keyed by storyId so a new story starts
    // unfaded.
    val makeSameEndAnimProgress = remember(storyId) { Animatable(0f) }
    // True only while a swipe-driven fade into the make-same page runs; it blocks taps, guide
    // navigation and the pager resync until the fade ends.
    var isMakeSameEndAnimPlaying by remember { mutableStateOf(false) }
    // While true, auto-advance is paused; the overlay's dismiss callback and landing on an image
    // page clear it.
    var showMakeSameSheet by remember { mutableStateOf(false) }
    // Set by the swipe helpers when asked to mark the move, and cleared by the chrome's
    // page-switched callback or on landing on an image page; auto-advance waits while it is set.
    val isPageSwitchingState = remember { mutableStateOf(false) }
    var isPageSwitching by isPageSwitchingState

    // Runs on the first composition as well, so the caller receives the initial false before any
    // panel opens; the share flag below behaves the same way.
    LaunchedEffect(isCommentPanelOpen) {
        onFollowChanged?.invoke(isCommentPanelOpen)
    }
    LaunchedEffect(isSharePanelOpen) {
        onLikeChanged?.invoke(isSharePanelOpen)
    }
    // Keyed on the creator's following state too, so a follow change while the flag is on restarts
    // the 1600 ms wait.
    LaunchedEffect(showFollowAnimation, storyFeedItem.story.creator?.isFollowing) {
        if (showFollowAnimation) {
            delay(STORY_FOLLOW_ANIMATION_RESET_MS)
            showFollowAnimation = false
        }
    }

    // Only composed while the card plays. Screen capture is blocked when screenshots are disabled
    // for this feed and either a share or comment panel is open or the card is scaled below 0.8,
    // for example at a scaleFactor of 0.75.
    if (isPlaying) {
        SecureScreen(
            !config.enableScreenshot && (isSharePanelOpen || isCommentPanelOpen || scaleFactor < 0.8)
        )
    }

    // One observer per card, remembered so the same instance is both added and removed.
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
    // Re-registered whenever isPlaying changes. A newly added observer receives the events up to
    // the process's current state, so registering while the app is started sets isForeground to
    // true at once.
    DisposableEffect(isPlaying) {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(appLifecycleObserver)
        onDispose { lifecycle.removeObserver(appLifecycleObserver) }
    }
    // Tracks the local lifecycle: true on resume, false on pause or when the card leaves
    // composition.
    LifecycleResumeEffect(Unit) {
        isLifecycleResumed = true
        onPauseOrDispose { isLifecycleResumed = false }
    }
    // Reads the process state once on first composition, so a card created while the app is in the
    // background starts paused.
    LaunchedEffect(Unit) {
        isForeground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    // The feed shows (isShown) exactly the story it has made current.
    val isActiveStory = isPlaying
    // The card's single page position. Its integer part is the image index and a value equal to
    // the image count is the make-same page; it is reset from the item whenever storyId changes.
    val currentPagePositionState = remember { mutableFloatStateOf(storyFeedItem.progress) }
    var currentPagePosition by currentPagePositionState
    // Clamped for the pager, which has only image pages: with 3 images a position of 3.0 gives
    // page 2, and an empty story gives 0.
    val initialPage = if (storyFeedItem.story.images.isEmpty()) {
        0
    } else {
        currentPagePosition.toInt().coerceIn(0, storyFeedItem.story.images.size - 1)
    }
    // Not clamped, so on the make-same page it equals the image count; the page effects rely on
    // that to tell the make-same page from the last image.
    val currentPageIndex = currentPagePosition.toInt()

    // No controller exists for AI_CREATOR feeds, so every report made through it becomes a no-op
    // there. The foreground callback passes latestItem, the current page index and the shared
    // player's playing state, and the last callback tells the controller whether the make-same
    // page is showing.
    val reportController = if (feedSource != FeedSource.AI_CREATOR) {
        rememberObtaToController(
            storyId,
            storyFeedItem,
            isPlaying,
            { config.innerReportPageName },
            { currentPageName },
            playSessionEvents,
            // Going to the background ends the running playback but keeps its session, so coming
            // back resumes it on the current image.
            { tracker -> tracker.endPlaybackInternal(clearPlayInfo = false) },
            { tracker ->
                tracker.onAppForeground(
                    latestItem, currentPageIndex, StoryPlayerController.getInstance().playingState.value
                )
            },
            { showInspirationPage && currentPageIndex >= latestItem.story.images.size }
        )
    } else {
        null
    }
    // Empty when there is no report controller; these ids are passed to every report and traverse
    // action of the card.
    val reportId = reportController?.playInfo?.playId ?: ""
    val reportSource = reportController?.getPlaySource() ?: ""
    val traceId = reportController?.getReferReqId() ?: ""
    // Runs on every recomposition; a blank trace id reaches the view model as null.
    viewModel.setReportTraceId(if (traceId.isNotBlank()) traceId else null)

    val inspirationController = rememberInspirationController(
        storyId,
        config.source,
        config.innerReportPageName,
        currentPageName,
        storyFeedItem,
        isPlaying,
        reportId,
        traceId
    )
    // Only registered for feeds other than AI_CREATOR, the same sources that get a report
    // controller.
    if (feedSource != FeedSource.AI_CREATOR) {
        rememberGroupLeaveController(
            storyId,
            config.innerReportPageName,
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
    // goes back to the last image page.
    LaunchedEffect(isPlaying) {
        isCardActive = isPlaying
        if (!isPlaying && showInspirationPage && pageKind == PageMode.MakeSamePage) {
            makeSameEndAnimProgress.snapTo(0f)
            // For 4 images the position returns to 3.0, the last image; an empty story falls back
            // to 0.
            currentPagePosition = (storyFeedItem.story.images.size - 1).coerceAtLeast(0).toFloat()
            pageKind = PageMode.RealPage
        }
    }

    // True only with isSelected set and a close callback; the slide guide shows only then, while
    // the other guide types do not depend on it.
    val canAutoClose = isSelected && onClose != null

    // Keyed by storyId. For feeds other than AI_CREATOR it is set back to the full page duration
    // whenever the story starts playing or the duration changes; the loop waits at least this long
    // per page.
    var remainingIntervalMs by remember(storyFeedItem.story.storyId) { mutableLongStateOf(durationMillis) }
    LaunchedEffect(storyFeedItem.story.storyId, isPlaying, durationMillis) {
        if (feedSource != FeedSource.AI_CREATOR && isPlaying) {
            remainingIntervalMs = durationMillis
        }
    }

    val isLikedState = viewModel.isLiked.collectAsState()
    val isLiked by isLikedState
    val likeCountState = viewModel.likeCount.collectAsState()
    val likeCount by likeCountState
    val commentCountState = viewModel.commentCount.collectAsState()
    val commentCount by commentCountState
    val shareCountState = viewModel.shareCount.collectAsState()
    val shareCount by shareCountState

    // A missing status counts as 0; each change is passed to the view model, the first value
    // included.
    val dynamicStatus = storyFeedItem.story.dynamicStatus ?: 0
    LaunchedEffect(dynamicStatus) {
        viewModel.onDynamicStatusChanged(dynamicStatus)
    }

    val uiStateState = viewModel.uiState.collectAsState()
    val uiState by uiStateState
    // The redesigned traverse session holds the card on its page while it is open.
    val hasRemixTemplate = uiState.redesignedTraverseSession != null
    RemixFeedEntryExposureEffect(isPlaying, uiState.inspirationBarState, reportId, currentPageName, config.innerReportPageName, viewModel)

    // The card's own guide: while none is shown, guideType stays NONE and does not hold this card.
    val isGuideForThisStory = uiState.showGuideDialog
    val guideType = if (isGuideForThisStory) uiState.guideType else GestureType.NONE

    // A new story takes its stored progress; the effect also runs on first composition, repeating
    // the initial value.
    LaunchedEffect(storyFeedItem.story.storyId) {
        currentPagePosition = storyFeedItem.progress
    }
    // Derives the page mode from the item's progress. Landing on an image page also clears the
    // fade, the swipe-fade flag, the make-same sheet and the page-switching flag, so nothing left
    // from the make-same page keeps the card dimmed or paused.
    LaunchedEffect(storyFeedItem.progress) {
        pageKind = if (storyFeedItem.progress >= storyFeedItem.story.images.size) {
            PageMode.MakeSamePage
        } else {
            PageMode.RealPage
        }
        if (pageKind == PageMode.RealPage) {
            makeSameEndAnimProgress.snapTo(0f)
            isMakeSameEndAnimPlaying = false
            showMakeSameSheet = false
            isPageSwitching = false
        }
    }
    // Writes the position back into the item, which the initial states read, so a card composed
    // again with the same item object resumes on this page.
    LaunchedEffect(currentPagePosition) {
        latestItem.progress = currentPagePosition
    }

    val imageCount = storyFeedItem.story.images.size
    val isOnInspirationPage = showInspirationPage && currentPageIndex >= imageCount
    // These three are keyed by storyId and record whether the make-same page has been seen and
    // then left while the card plays.
    var lastPageIndex by remember(storyId) { mutableIntStateOf(currentPageIndex) }
    var isInspirationPageShown by remember(storyId) { mutableStateOf(isOnInspirationPage) }
    var hasLeftInspirationPage by remember(storyId) { mutableStateOf(false) }
    // Re-seeds that record for a new story: starting on the make-same page counts as having shown
    // it, and no leave has happened yet.
    LaunchedEffect(storyId) {
        if (showInspirationPage && currentPageIndex >= imageCount) {
            isInspirationPageShown = true
        }
        lastPageIndex = currentPageIndex
        hasLeftInspirationPage = false
    }
    // Runs when play starts and on every page change while playing. On the make-same page it only
    // reports the show; on an image page it hands that page to dubbing and live photo, ends the
    // report of the image left and starts one for the image now shown. For example, moving from
    // index 1 to 2 ends image 2 and starts image 3, while the first run only starts the current
    // image.
    LaunchedEffect(isPlaying, currentPageIndex) {
        if (!isPlaying) {
            return@LaunchedEffect
        }
        // Captured before lastPageIndex is updated, so the leave report still names the page that
        // was left.
        val previousPageIndex = lastPageIndex
        if (lastPageIndex != currentPageIndex) {
            // Coming back from the make-same page to an image page marks the make-same page as
            // left.
            if (isInspirationPageShown && currentPageIndex < imageCount) {
                hasLeftInspirationPage = true
            }
            lastPageIndex = currentPageIndex
        }
        if (showInspirationPage && currentPageIndex >= imageCount) {
            isInspirationPageShown = true
            inspirationController?.trackShow()
        } else if (isActiveStory) {
            // The dubbing and the live photo follow the page now shown.
            val page = storyFeedItem.story.pages.getOrNull(currentPageIndex)
            dubbingViewModel.onPageChanged(page)
            playerState.playerHolder.updateLivePhotoData(page, storyFeedItem.story.dynamicStatus)
            // The image left ends its img_play and the image now shown starts one.
            reportController?.let { tracker ->
                if (previousPageIndex != currentPageIndex) {
                    trackImageLeave(previousPageIndex, tracker, latestItemState, autoPlayStatusState)
                }
                trackImageEnter(currentPageIndex, tracker, latestItemState, autoPlayStatusState)
            }
        }
    }
    // Tied to the card's composition, so fades and snaps launched from gestures are cancelled when
    // the card leaves.
    val coroutineScope = rememberCoroutineScope()
    // A non-null preview image or the fullscreen flag pauses auto-advance; resetPreview clears
    // both.
    var previewImage by remember { mutableStateOf<String?>(null) }
    var isFullscreenPreview by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    val heartAnimationManager = rememberHeartAnimationManager()
    val lastTapOffsetState = remember { mutableStateOf<Offset?>(null) }
    var lastTapOffset by lastTapOffsetState
    // Set while the picture-in-picture thumbnail bounces; auto-advance waits for it.
    val isPipBouncingState = remember { mutableStateOf(false) }
    // Written by the chrome through its like-button position callback; a double tap sends hearts
    // to it when it is set.
    val likeButtonCenterState = remember { mutableStateOf<Offset?>(null) }
    var likeButtonCenter by likeButtonCenterState
    // Ids of the hearts flying to the like button.
    val clickedHeartIds = remember { mutableStateListOf<String>() }
    val heartTargetOffset by remember { derivedStateOf { likeButtonCenter ?: lastTapOffset } }
    val floatingHearts = remember { mutableStateListOf<Offset>() }
    val likeIconScale = remember { Animatable(1f) }
    // Starts from the liked state; after that the icon changes only through the effect below, the
    // double tap or the chrome callback.
    val likeIconResState = remember {
        mutableStateOf(if (isLiked) R.drawable.home_icon_like_filled else R.drawable.home_icon_like)
    }
    var likeIconRes by likeIconResState
    // Keyed on whether hearts are still floating, so a like change made while hearts fly swaps the
    // icon only once the list empties. The swap happens between scaling up to 1.2 and back to 1.
    LaunchedEffect(isLiked, floatingHearts.isEmpty()) {
        if (floatingHearts.isEmpty()) {
            likeIconScale.animateTo(1.2f)
            likeIconRes = if (isLiked) R.drawable.home_icon_like_filled else R.drawable.home_icon_like
            likeIconScale.animateTo(1f)
        }
    }

    // Remembered once so both dispose paths run the same reset, which also clears the preview
    // interception flag on the music view model.
    val resetPreview = remember {
        Runnable {
            isFullscreenPreview = false
            musicViewModel.setInterceptByPreview(false)
            previewImage = null
        }
    }
    // The preview is reset only when a run that was playing ends, whether play stops or the card
    // leaves composition.
    DisposableEffect(isPlaying) {
        onDispose {
            if (isPlaying) {
                resetPreview.run()
            }
        }
    }

    // The pager holds only the image pages; the make-same page is drawn over them through the
    // fade, not scrolled to.
    val pagerState = rememberPagerState(initialPage = initialPage) { storyFeedItem.story.images.size }
    val isScrollInProgress = pagerState.isScrollInProgress
    var isUserDragging by remember { mutableStateOf(false) }
    // With 3 images, positions 0.0 to 2.0 are image pages and 3.0 is the make-same page; the value
    // is false whenever the make-same page is off or the story has no images.
    val isOnMakeSamePage = showInspirationPage &&
        storyFeedItem.story.images.isNotEmpty() &&
        currentPagePosition >= storyFeedItem.story.images.size
    // Lets the show-tracking effect read the current value without adding it as a key.
    val isOnMakeSamePageUpdated by rememberUpdatedState(isOnMakeSamePage)
    // Read once for as long as the card stays composed.
    val traverseEnabled = remember { LastPageTraverse.isLastPageTraverse() }
    val showTraverseEntry = showInspirationPage && traverseEnabled && characterTraverseData != null
    // Reports the traverse entry exposure each time the card plays on the make-same page with a
    // traverse entry, including after play stops and starts again.
    LaunchedEffect(showTraverseEntry, isOnMakeSamePage, isPlaying) {
        if (isPlaying && isOnMakeSamePage) {
            if (showTraverseEntry) {
                viewModel.onTraverseEntryExposed(currentPageName, config.sourcePageName, reportId)
            }
        }
    }

    // The block reads the fade inside the graphics layer, so each animation frame updates only the
    // layer's alpha rather than recomposing the card. Scale applies to both axes; a fade of 0.4
    // gives alpha 0.6, and without the make-same page the alpha is left alone.
    val cardModifier = Modifier.graphicsLayer {
        scaleX = scaleFactor
        scaleY = scaleFactor
        if (showInspirationPage) {
            alpha = 1f - makeSameEndAnimProgress.value
        }
    }

    // Reports a show when play starts on the make-same page, and a close each time the effect is
    // disposed: on a change of play state or story, or on leaving composition.
    DisposableEffect(isPlaying, storyId) {
        if (isPlaying && isOnMakeSamePageUpdated) {
            inspirationController?.trackShow()
        }
        onDispose { inspirationController?.trackClose() }
    }
    // Hands the story and its current page to dubbing and live photo when play starts; later page
    // changes go through the page effect.
    LaunchedEffect(isPlaying) {
        if (isPlaying) {
            val page = storyFeedItem.story.pages.getOrNull(currentPageIndex)
            dubbingViewModel.onStoryChanged(storyFeedItem.story.storyId, page, storyFeedItem, config.sourcePageName)
            playerState.playerHolder.updateLivePhotoData(page, storyFeedItem.story.dynamicStatus)
        }
    }

    // A player control dialog pauses auto play for every card through the shared player.
    val isPlayerAutoPlaying by StoryPlayerController.getInstance().playingState.collectAsState()
    // Auto-advance: waits for the page interval and moves on while nothing pauses the card.
    LaunchedEffect(
        isActiveStory,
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
        dubbingDurationMs,
        isPipBouncingState.value,
        autoPlayStatusState.value,
        isPlayerAutoPlaying,
        isCommentPanelOpen
    ) {
        // Every key of this effect feeds this check, so any change cancels the running wait and
        // starts over. The wait restarts from the full interval, so a page paused halfway resumes
        // with its whole duration.
        val canAutoPlay = isPlaying && isActiveStory && isLifecycleResumed &&
            isForeground && !isFullscreenPreview && previewImage == null && !isUserDragging &&
            !isScrollInProgress && !showMakeSameSheet && !isPageSwitching && !hasRemixTemplate &&
            guideType == GestureType.NONE && !isPipBouncingState.value &&
            autoPlayStatusState.value && isPlayerAutoPlaying && !isCommentPanelOpen
        // The dubbing and the live photo play only while the card's progress runs, and pause with it.
        // The feed shares them among its cards, so only the card that shows hands its state on.
        if (isPlaying) {
            dubbingViewModel.onProgressRunningChanged(canAutoPlay)
            playerState.playerHolder.updateProgressRunning(canAutoPlay)
        }
        if (!canAutoPlay) {
            return@LaunchedEffect
        }
        // Each round waits, then advances one page, until the pages run out or the make-same
        // page's dwell ends.
        while (isActive) {
            if (pageKind == PageMode.MakeSamePage) {
                // On the make-same page the card waits the configured dwell once and then reports
                // that it has finished.
                delay(makeSameEndAnimDwellMs)
                itemCallback?.onPlaybackStarted()
                return@LaunchedEffect
            }
            // A page with dubbing stays until its dialogue has played through.
            delay(maxOf(remainingIntervalMs, dubbingDurationMs))
            // After the wait, for example 7200 ms for a 5000 ms interval and 7200 ms of dubbing,
            // the next index is taken from the current position, which gestures may have moved
            // meanwhile without restarting the loop.
            val nextPage = currentPagePosition.toInt() + 1
            // Without the make-same page, 3 images end after index 2; with it, pageCount is 4, so
            // index 3 becomes the make-same page first.
            if (nextPage >= pageCount) {
                itemCallback?.onPlaybackStarted()
                return@LaunchedEffect
            }
            if (showInspirationPage && nextPage >= storyFeedItem.story.images.size) {
                // Launched separately so the fade runs while the loop continues; the mode switches
                // at once, so the next round takes the dwell branch.
                coroutineScope.launch {
                    makeSameEndAnimProgress.animateTo(1f, tween(MAKE_SAME_ANIM_DURATION_MS))
                }
                pageKind = PageMode.MakeSamePage
            }
            // The new position reaches the pager through initialPage, which the scroll effect
            // follows.
            currentPagePosition = nextPage.toFloat()
            onPageChanged?.invoke(currentPagePosition)
            remainingIntervalMs = durationMillis
        }
    }

    // The dubbing stops only if the disposed run was playing, because onDispose sees the isPlaying
    // value of the run being disposed. Play start and end are reported by reportController.
    DisposableEffect(isPlaying) {
        onDispose {
            if (isPlaying) {
                dubbingViewModel.stopCurrentPlayback("story_feed_card_hidden")
            }
            // Cleared on every dispose, whether the run was playing or not.
            previewImage = null
        }
    }
    // Keeps the pager on the clamped position after programmatic moves, except during a
    // swipe-driven fade, so the pager is not moved mid-fade.
    LaunchedEffect(initialPage) {
        if (!isMakeSameEndAnimPlaying && pagerState.currentPage != initialPage) {
            pagerState.scrollToPage(initialPage)
        }
    }
    // Only a page that differs from initialPage counts as a user slide. The programmatic scroll
    // above lands on initialPage, so it is not taken again.
    LaunchedEffect(pagerState.currentPage) {
        val page = pagerState.currentPage
        if (page != initialPage) {
            currentPagePosition = page.toFloat()
            onPageChanged?.invoke(currentPagePosition)
        }
    }
    LaunchedEffect(isOnMakeSamePage, isPlaying) {
        if (isPlaying && isOnMakeSamePage) {
            inspirationController?.trackShow()
        }
    }
    MonitorScreenHeight { screenWidth, screenHeight, statusBarHeight, navBarHeight ->
        updateFeedLayoutParams(
            density, viewModel, config.bottomContentParams.bottomHeight, screenWidth, screenHeight,
            statusBarHeight, navBarHeight
        )
    }

    // Guides other than SLIDE show whenever the view model asks for one; the slide guide also
    // needs canAutoClose.
    val showGuide = uiState.showGuideDialog && (uiState.guideType != GestureType.SLIDE || canAutoClose)
    // Works only on an image page and outside a swipe fade. With 3 images and the make-same page
    // on, index 2 moves to 3; without the make-same page, or from the last reachable page, the
    // card reports that it has finished. The fade is snapped back to 0 before the move.
    val onGuideNextPage: () -> Unit = {
        if (!isMakeSameEndAnimPlaying && pageKind == PageMode.RealPage) {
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
                itemCallback?.onPlaybackStarted()
            }
        }
    }
    // Steps back one page from any page, forcing image mode and dropping the fade at once; at
    // index 0 it does nothing.
    val onGuidePreviousPage: () -> Unit = {
        if (!isMakeSameEndAnimPlaying) {
            val previous = currentPagePosition.toInt() - 1
            if (previous >= 0) {
                coroutineScope.launch {
                    makeSameEndAnimProgress.snapTo(0f)
                    pageKind = PageMode.RealPage
                    currentPagePosition = previous.toFloat()
                    onPageChanged?.invoke(currentPagePosition)
                }
            }
        }
    }
    StoryFeedCardGuideEffect(
        showGuide,
        uiState.guideType,
        uiState.imageCardParams,
        storyFeedItem.story.storyId,
        currentPageName,
        viewModel,
        onClose,
        onGuideNextPage,
        onGuidePreviousPage
    )

    val pageInfo = StoryFeedContentPlayContext(currentPageName, initialPage, isPlaying, isVisible)
    val panelState = StoryFeedContentGestureState(isCommentPanelOpen, isSharePanelOpen)
    val counts = StoryFeedContentCounts(likeCount, shareCount)
    val displayFlags = StoryFeedContentMakeSameState(
        isOnMakeSamePage,
        showInspirationPage,
        currentPageIndex,
        isNotZendaRio,
        traverseEnabled
    )

    // Moving from the make-same page to an image page fades back out over 350 ms before the
    // position changes. A tap that arrives during a swipe-driven fade calls onPlaybackStarted
    // instead of moving.
    val onTapPage: (Int) -> Unit = { page ->
        if (!isMakeSameEndAnimPlaying) {
            coroutineScope.launch {
                if (pageKind == PageMode.MakeSamePage && page < storyFeedItem.story.images.size) {
                    makeSameEndAnimProgress.animateTo(0f, tween(MAKE_SAME_ANIM_DURATION_MS))
                    pageKind = PageMode.RealPage
                }
                currentPagePosition = page.toFloat()
                onPageChanged?.invoke(currentPagePosition)
            }
        } else {
            itemCallback?.onPlaybackStarted()
        }
    }
    // A swipe into the make-same page fades it in first and holds the swipe-fade flag for the
    // whole fade, so taps, guide moves and the pager resync wait; the position changes only after
    // the mode is set.
    val onSwipePage: (Int) -> Unit = { page ->
        coroutineScope.launch {
            if (showInspirationPage && page >= storyFeedItem.story.images.size) {
                isMakeSameEndAnimPlaying = true
                makeSameEndAnimProgress.animateTo(1f, tween(MAKE_SAME_ANIM_DURATION_MS))
                isMakeSameEndAnimPlaying = false
                pageKind = PageMode.MakeSamePage
            }
            currentPagePosition = page.toFloat()
            onPageChanged?.invoke(currentPagePosition)
        }
    }
    // The gesture handlers receive state holders rather than their values, so each one reads and
    // writes the position and page mode as they are when the gesture arrives, not as they were at
    // composition.
    val callbacks = StoryFeedChromeCallbacks(
        { dragging -> isUserDragging = dragging },
        { open -> isCommentPanelOpen = open },
        { open -> isSharePanelOpen = open },
        { fromUser ->
            onSwipeRightWithFlag(
                storyFeedItem, itemCallback, showInspirationPage, currentPageName, config, reportId, reportSource,
                coroutineScope, onPageChanged, currentPagePositionState, makeSameEndAnimProgress, pageKindState,
                isPageSwitchingState, fromUser
            )
        },
        { fromUser ->
            onSwipeLeftWithFlag(
                storyFeedItem, itemCallback, showInspirationPage, coroutineScope, currentPageName, config, reportId,
                reportSource, onPageChanged, currentPagePositionState, makeSameEndAnimProgress, pageKindState,
                isPageSwitchingState, fromUser
            )
        },
        {
            onPauseOrResumeClick(
                storyFeedItem, currentPageName, config, reportId, reportSource, config.globalStoryViewModel,
                autoPlayStatusState
            )
        },
        { fraction ->
            onMakeSameDrag(storyFeedItem, coroutineScope, currentPagePositionState, pageKindState, makeSameEndAnimProgress, fraction)
        },
        { fraction ->
            onMakeSameRelease(coroutineScope, storyFeedItem, currentPagePositionState, showInspirationPage, makeSameEndAnimProgress, pageKindState, fraction)
        },
        {
            onMakeSameEnter(coroutineScope, showInspirationPage, storyFeedItem, makeSameEndAnimProgress, currentPagePositionState, pageKindState)
        },
        {
            onMakeSameExit(coroutineScope, makeSameEndAnimProgress, storyFeedItem, currentPagePositionState, pageKindState)
        },
        {
            onMakeSameExitToFirstPage(
                storyFeedItem, currentPageName, config, coroutineScope, likeCountState, commentCountState,
                makeSameEndAnimProgress, currentPagePositionState, pageKindState
            )
        },
        { onPostPlayMakeSame(viewModel, currentPageName, config, storyFeedItem, reportId, reportSource) },
        { entry -> onPostPlayFreeInput(viewModel, currentPageName, config, reportId, reportController, entry) },
        { option -> onPostPlayRecommendedOption(viewModel, currentPageName, config, reportId, reportController, option) },
        { onPostPlayOneClickStart(viewModel, currentPageName, config, reportId, reportController) },
        { source, roles ->
            onPostPlayLaunch(viewModel, storyFeedItem, currentPageName, config, reportId, reportController, source, roles)
        },
        { offset: Offset ->
            onDoubleTap(
                pagerState, viewModel, currentPageName, config, heartAnimationManager, clickedHeartIds, coroutineScope,
                isLikedState, likeButtonCenterState, likeIconResState, likeIconScale, offset
            )
        }
    )

    // The fade is passed as a lambda, so only the readers that call it observe each frame.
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
        storyFeedCardContent(
            currentPageName,
            reportId,
            reportSource,
            traceId,
            currentPageIndex,
            isPlaying,
            reportController,
            scaleFactor,
            scaleFactor,
            isVisible,
            isMakeSameEndAnimPlaying,
            isOnMakeSamePage,
            showInspirationPage,
            pageCount,
            pagerState,
            showFollowAnimationState,
            { onClose?.invoke() },
            config,
            viewModel,
            viewModel.commentViewModel.value,
            storyFeedItem,
            currentUserId,
            uiState.showOcTraverseGuide,
            makeSameEndAnimProgress,
            likeIconScale,
            traverseSourceInfo,
            heartAnimationManager,
            clickedHeartIds,
            cardModifier,
            uiStateState,
            autoPlayStatusState,
            isCommentPanelOpenState,
            isSharePanelOpenState,
            likeCountState,
            commentCountState,
            shareCountState,
            currentPagePositionState,
            pageKindState,
            isSharePanelOpenState,
            likeIconResState,
            lastTapOffsetState,
            likeButtonCenterState,
            isPageSwitchingState,
            isPipBouncingState
        )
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

/**
 * 检查播放进度状态
 * 统一判断当前是否应该推进进度条
 */
internal fun checkProgressState(isRedesignedTraversePlaybackBlocked: Boolean, isScrollInProgress: Boolean, isGestureDialogVisible: Boolean, activeGuideType: GestureType?, curAutoPlayStatusState: State<Boolean>, interceptAutoPlayerState: State<Boolean>, isViewResumedState: MutableState<Boolean>, isPausedByPlayerControllerState: MutableState<Boolean>, backgroundState: MutableState<Boolean>, isUserTouchingState: MutableState<Boolean>, showBaseImagePiPGuideDialogState: MutableState<Boolean>, isPipBouncingState: MutableState<Boolean>, shouldProgressRunState: State<Boolean>): RunState {
    // Checks the stop conditions in a fixed order and returns at the first match; only a false
    // shouldProgressRun yields PAUSE_BY_PLAYER, and every earlier blocker yields STOP. For
    // example, with auto play on and nothing blocking but shouldProgressRun false the result is
    // PAUSE_BY_PLAYER, while the same case with the user touching is STOP.
    val result: RunState = if (!curAutoPlayStatus(curAutoPlayStatusState)) {
        RunState.STOP
    } else if (interceptAutoPlayer(interceptAutoPlayerState)) {
        RunState.STOP
    } else if (isRedesignedTraversePlaybackBlocked) {
        RunState.STOP
    } else if (!isViewResumed(isViewResumedState)) {
        //页面切走了
        RunState.STOP
    } else if (isPausedByPlayerController(isPausedByPlayerControllerState)) {
        RunState.STOP
    } else if (isBackgroundState(backgroundState)) {
        //切到别的APP了
        RunState.STOP
    } else if (isUserTouching(isUserTouchingState)) {
        //用户手势触摸中
        RunState.STOP
    } else if (isScrollInProgress) {
        //列表滑动中
        RunState.STOP
    } else if (showBaseImagePiPGuideDialog(showBaseImagePiPGuideDialogState)) {
        //展示了画中画引导弹窗
        RunState.STOP
    } else if (isPipBouncing(isPipBouncingState)) {
        //动画中
        RunState.STOP
    } else if (isGestureDialogVisible && activeGuideType == GestureType.TAP) {
        // The tap guide stops progress only while the gesture dialog is visible; other guide types
        // never stop it here.
        RunState.STOP
    } else if (!shouldProgressRun(shouldProgressRunState)) {
        RunState.PAUSE_BY_PLAYER
    } else {
        RunState.RUN
    }

    // The log reads every state again, so it shows the values of all conditions, not just the one
    // that decided the result.
    LogUtils.d(
        "StoryFeedCard", "checkProgressState: result=$result" +
                ", shouldProgressRun=${shouldProgressRun(shouldProgressRunState)}" +
                ", curAutoPlayStatus=${curAutoPlayStatus(curAutoPlayStatusState)}" +
                ", interceptAutoPlayer=${interceptAutoPlayer(interceptAutoPlayerState)}" +
                ", isRedesignedTraversePlaybackBlocked=$isRedesignedTraversePlaybackBlocked" +
                ", isViewResumed=${isViewResumed(isViewResumedState)}" +
                ", isPausedByPlayerController=${isPausedByPlayerController(isPausedByPlayerControllerState)}" +
                ", isBackgroundSate=${isBackgroundState(backgroundState)}" +
                ", isUserTouching=${isUserTouching(isUserTouchingState)}" +
                ", isScrollInProgress=${isScrollInProgress}" +
                ", showBaseImagePiPGuideDialog=${showBaseImagePiPGuideDialog(showBaseImagePiPGuideDialogState)}" +
                ", isPipBouncing=${isPipBouncing(isPipBouncingState)}" +
                ", isGestureDialogVisible=$isGestureDialogVisible" +
                ", activeGuideType=${activeGuideType}")

    return result
}

/**
 * 进入投筛动画
 * @param isEnableAnim 是否启用动画
 * @param inspirationAlphaAnimatable 投筛动画的Alpha动画
 * @param inspirationProgress 投筛进度
 * @param curPageModeState 当前模式（可能是真页面或者投筛页面）
 * @param shouldPlayAll true 时保持当前进度不变；false 时把进度设为图片数量
 */
internal suspend fun enterMakeSameAnim(
    isEnableAnim: Boolean,
    curStory: StoryFeedItem,
    inspirationAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    inspirationProgress: MutableFloatState,
    curPageModeState: MutableState<PageMode>,
    shouldPlayAll: Boolean = false
) {
    // With the animation disabled nothing changes, neither the position nor the page mode.
    if (!isEnableAnim) {
        return
    }

    LogUtils.d(
        "StoryFeedCard", "MakeSame: enterMakeSameAnim 开始, progress=${
            readFloat(
                inspirationProgress
            )
        }"
    )

    // Jumps the position to the image count first, for example 4.0 with 4 images, so the make-same
    // page is current for the whole fade.
    if (!shouldPlayAll) {
        writeFloat(inspirationProgress, curStory.story.images.size.toFloat())
    }

    // alphaAnimatable -> 1.0(完全不透明), duration=350ms
    inspirationAlphaAnimatable.animateTo(1f, tween(durationMillis = MAKE_SAME_ANIM_DURATION_MS)) {
        // The mode flips once the fade passes 0.1, early in the 350 ms, so the make-same content
        // responds before it is fully opaque.
        if (value >= 0.1f && curPageModeState.value != PageMode.MakeSamePage) {
            curPageModeState.value = PageMode.MakeSamePage
        }
    }

    // Set again after the fade, so the mode ends as MakeSamePage even if the per-frame block never
    // ran with a value of 0.1 or more.
    curPageModeState.value = PageMode.MakeSamePage

    LogUtils.d(
        "StoryFeedCard", "MakeSame: enterMakeSameAnim 完成, progress=${
            readFloat(
                inspirationProgress
            )
        }"
    )
}

/**
 * 关闭投筛动画
 * @param keepProgress true 时保持 progress 不变；false 时把 progress 设为 n - 1f
 */
internal suspend fun exitMakeSameAnim(
    inspirationAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    curStory: StoryFeedItem,
    inspirationProgress: MutableFloatState,
    curPageModeState: MutableState<PageMode>,
    keepProgress: Boolean = false
) {
    LogUtils.d(
        "StoryFeedCard", "MakeSame: exitMakeSameAnim 开始, progress=${
            readFloat(
                inspirationProgress
            )
        }"
    )

    //关闭投筛动画, alphaAnimatable -> 0.0(完全透明), duration=350ms
    inspirationAlphaAnimatable.animateTo(0f, tween(durationMillis = MAKE_SAME_ANIM_DURATION_MS)) {
        // Image mode returns once the fade drops to 0.7, early in the fade-out.
        if (value <= 0.7f && curPageModeState.value != PageMode.RealPage) {
            curPageModeState.value = PageMode.RealPage
        }
    }

    curPageModeState.value = PageMode.RealPage

    // Moves to the last image, for example 3.0 with 4 images, unless keepProgress holds the
    // position.
    if (!keepProgress) {
        writeFloat(inspirationProgress, curStory.story.images.size - 1f)
    }

    LogUtils.d(
        "StoryFeedCard", "MakeSame: exitMakeSameAnim 完成, progress=${
            readFloat(
                inspirationProgress
            )
        }"
    )
}

/**
 * 退投筛并强制回到第一页真页。
 * 与 exit 的差别：强制把进度拉回 0。
 */
suspend fun exitMakeSameAnimToFirstPage(
    inspirationAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    inspirationProgress: MutableFloatState,
    curPageModeState: MutableState<PageMode>
) {
    LogUtils.d(
        "StoryFeedCard",
        "MakeSame: exitMakeSameAnimToFirstPage 开始, progress=${readFloat(inspirationProgress)}"
    )

    // Same fade and mode flip as exitMakeSameAnim, with no option to keep the position.
    inspirationAlphaAnimatable.animateTo(0f, tween(durationMillis = MAKE_SAME_ANIM_DURATION_MS)) {
        if (value <= 0.7f && curPageModeState.value != PageMode.RealPage) {
            curPageModeState.value = PageMode.RealPage
        }
    }

    curPageModeState.value = PageMode.RealPage
    // Always returns to the first image, whatever the position was.
    writeFloat(inspirationProgress, 0f)

    LogUtils.d(
        "StoryFeedCard",
        "MakeSame: exitMakeSameAnimToFirstPage 完成, progress=${readFloat(inspirationProgress)}"
    )
}

/**
 * 上报播放/暂停点击，并切换播放状态
 */
private fun handlePauseOrResumeClick(
    storyItem: StoryFeedItem,
    currentPage: String,
    config: StoryFeedConfig,
    playId: String,
    playSource: String,
    viewModel: FenbeLixViewModel,
    isPlayingState: State<Boolean>
) {
    // The label comes from the state before the flip, so it names the action taken: "pause" while
    // playing, "play" while paused.
    StoryReporter.reportGroupPlayClick(storyItem, currentPage, config.sourcePageName, if (curAutoPlayStatus(isPlayingState)) "pause" else "play", playId, playSource)
    viewModel.setMainContentVisible(!curAutoPlayStatus(isPlayingState))
}

private fun noOpAction() {
}

fun curStory(state: State<StoryFeedItem>): StoryFeedItem = state.value

internal fun readLongState(state: State<Long>): Long = state.value

private fun setJobState(state: MutableState<Job?>, job: Job?) {
    state.value = job
}

private fun isPausedByPlayerController(state: MutableState<Boolean>): Boolean = state.value

fun setPausedByPlayerController(state: MutableState<Boolean>, isPaused: Boolean) {
    state.value = isPaused
}

private fun getStartOffset(state: MutableState<Offset?>): Offset? = state.value

private fun setStartOffset(state: MutableState<Offset?>, offset: Offset?) {
    state.value = offset
}

private fun getEndOffset(state: MutableState<Offset?>): Offset? = state.value

private fun setEndOffset(state: MutableState<Offset?>, offset: Offset?) {
    state.value = offset
}

/**
 * 两个坐标都存在时返回终点减起点的偏移，否则返回 null
 */
private fun offsetDelta(startOffsetState: MutableState<Offset?>, endOffsetState: MutableState<Offset?>): Offset? {
    // For example, a start of (10, 20) and an end of (40, 25) give (30, 5).
    val start = getStartOffset(startOffsetState)
    val end = getEndOffset(endOffsetState)
    if (start != null && end != null) {
        return end - start
    }
    return null
}

private fun getOffsetDelta(state: State<Offset?>): Offset? = state.value

private fun readIntState(state: MutableState<Int>): Int = state.value

internal fun writeIntState(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun isBackgroundState(state: MutableState<Boolean>): Boolean = state.value

internal fun setBackgroundState(state: MutableState<Boolean>, isBackground: Boolean) {
    state.value = isBackground
}

/**
 * 注册自动播放控制器；已存在播放控制弹窗时立即暂停自动播放
 */
private fun DisposableEffectScope.autoPlayControllerEffect(
    isEnabled: Boolean,
    controller: StoryAutoPlayController
): DisposableEffectResult {
    // When disabled it registers nothing and returns an empty dispose. Adding is guarded by a
    // contains check, so a controller is registered once; if a pausing dialog is already up, the
    // new controller starts paused, and the shared player stops auto play and sets
    // isPausedByDialog.
    if (isEnabled) {
        val playerController = StoryPlayerController.getInstance()
        val controllers = playerController.autoPlayControllers
        if (!controllers.contains(controller)) {
            controllers.add(controller)
            LogUtils.d("StoryPlayerController", "Registered auto play controller: " + controller::class.java.simpleName)
            if (DialogManager.hasPausingDialog()) {
                LogUtils.d("StoryPlayerController", "Found player control dialog, pausing auto play immediately")
                setPausedByPlayerController(controller.isPausedByPlayerControllerState, true)
                playerController.isAutoPlaying.value = false
                playerController.isPausedByDialog = true
            }
        }
        return onDispose {
            playerController.autoPlayControllers.remove(controller)
        }
    }
    return onDispose { }
}

private fun storyImageCount(story: StoryFeedItem): Int = story.story.images.size

private fun isUserTouching(state: MutableState<Boolean>): Boolean = state.value

private fun setUserTouching(state: MutableState<Boolean>, isTouching: Boolean) {
    state.value = isTouching
}

private fun curAutoPlayStatus(state: State<Boolean>): Boolean = state.value

private fun interceptAutoPlayer(state: State<Boolean>): Boolean = state.value

private fun isViewResumed(state: MutableState<Boolean>): Boolean = state.value

private fun showBaseImagePiPGuideDialog(state: MutableState<Boolean>): Boolean = state.value

private fun isPipBouncing(state: MutableState<Boolean>): Boolean = state.value

private fun shouldProgressRun(state: State<Boolean>): Boolean = state.value

private fun setDragStartOffset(state: MutableState<Offset>, offset: Offset) {
    state.value = offset
}

private fun setDragEndOffset(state: MutableState<Offset>, offset: Offset) {
    state.value = offset
}

private fun GraphicsLayerScope.applyMakeSameAlpha(
    isMakeSameEnabled: Boolean,
    alphaAnimatable: Animatable<Float, AnimationVector1D>,
    visibleAlpha: Float
) {
    // The threshold 0.1 is the same fade value at which enterMakeSameAnim switches to the
    // make-same mode.
    alpha = resolveMakeSameInteractiveAlpha(isMakeSameEnabled, alphaAnimatable.value, 0.1f, visibleAlpha)
}

private fun DisposableEffectScope.storyDisposeEffect(
    isEnabled: Boolean,
    state: State<Boolean>,
    handler: StoryDisposeHandler
): DisposableEffectResult {
    // The handler gets the state's value at dispose time, not the value it had when the effect
    // started.
    if (isEnabled) {
        return onDispose {
            handler.handleDispose(state.value)
        }
    }
    return onDispose { }
}

// 根据首图宽高比（缺省 9:16）计算卡片布局，并写入 UI 状态
internal fun updateFeedLayoutParams(
    density: Density,
    viewModel: StoryFeedCardViewModel,
    topPadding: Dp,
    containerWidth: Int,
    containerHeight: Int,
    topInset: Int,
    bottomInset: Int,
) {
    // Converts the top padding to pixels and takes the aspect ratio of the first image before
    // computing both card layouts, then writes them into the UI state in one update.
    val topPaddingPx = with(density) { topPadding.toPx() }
    val width = containerWidth.toFloat()
    val height = containerHeight.toFloat()
    val top = topInset.toFloat()
    val bottom = bottomInset.toFloat()
    val densityValue = density.density
    // Width over height of the first image: 1080×1920 gives 0.5625 and 1200×900 about 1.33. No
    // images, or a height of 0, fall back to 0.5625.
    val aspectRatio = viewModel.storyFeedItem.story.images.firstOrNull()?.let { info ->
        if (info.height > 0) info.width.toFloat() / info.height else null
    } ?: 0.5625f
    val result = calculateFeedLayoutParams(
        aspectRatio,
        viewModel.entrySource != FeedSource.AI_CREATOR,
        width,
        height,
        top,
        bottom,
        topPaddingPx,
        densityValue
    )
    // The update applies the copy atomically, so other fields changed concurrently in the UI state
    // are kept.
    viewModel.mutableUiState.update {
        it.copy(imageCardParams = result.imageCardParams, makeSameImageCardParams = result.makeSameImageCardParams)
    }
}

internal fun onSwipeRight(
    storyFeedItem: StoryFeedItem,
    playerCallback: PlayerCallback?,
    isMakeSameEnabled: Boolean,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    scope: CoroutineScope,
    onSwipe: ((Float) -> Unit)?,
    readingProgressState: MutableFloatState,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    swipeLockState: MutableState<Boolean>,
) {
    // Same as the flagged variant with the flag off, so this move never sets the page-switching
    // flag.
    performSwipeRightAction(
        storyFeedItem, playerCallback, isMakeSameEnabled, currentPage, config, sessionId, traverseSessionId,
        scope, onSwipe, readingProgressState, makeSameAnim, pageModeState, swipeLockState, false
    )
}

internal fun onSwipeLeft(
    storyFeedItem: StoryFeedItem,
    playerCallback: PlayerCallback?,
    isMakeSameEnabled: Boolean,
    scope: CoroutineScope,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    onSwipe: ((Float) -> Unit)?,
    readingProgressState: MutableFloatState,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    swipeLockState: MutableState<Boolean>,
) {
    // Unlike the right swipe, the left swipe takes the scope before currentPage; each wrapper
    // keeps its own order.
    performSwipeLeftAction(
        storyFeedItem, playerCallback, isMakeSameEnabled, scope, currentPage, config, sessionId, traverseSessionId,
        onSwipe, readingProgressState, makeSameAnim, pageModeState, swipeLockState, false
    )
}

internal fun onSwipeRightWithFlag(
    storyFeedItem: StoryFeedItem,
    playerCallback: PlayerCallback?,
    isMakeSameEnabled: Boolean,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    scope: CoroutineScope,
    onSwipe: ((Float) -> Unit)?,
    readingProgressState: MutableFloatState,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    swipeLockState: MutableState<Boolean>,
    flag: Boolean,
) {
    // Passes the flag through; when true, the helper marks the page switch so auto-advance waits
    // until the chrome reports it done.
    performSwipeRightAction(
        storyFeedItem, playerCallback, isMakeSameEnabled, currentPage, config, sessionId, traverseSessionId,
        scope, onSwipe, readingProgressState, makeSameAnim, pageModeState, swipeLockState, flag
    )
}

internal fun onSwipeLeftWithFlag(
    storyFeedItem: StoryFeedItem,
    playerCallback: PlayerCallback?,
    isMakeSameEnabled: Boolean,
    scope: CoroutineScope,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    onSwipe: ((Float) -> Unit)?,
    readingProgressState: MutableFloatState,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    swipeLockState: MutableState<Boolean>,
    flag: Boolean,
) {
    performSwipeLeftAction(
        storyFeedItem, playerCallback, isMakeSameEnabled, scope, currentPage, config, sessionId, traverseSessionId,
        onSwipe, readingProgressState, makeSameAnim, pageModeState, swipeLockState, flag
    )
}

internal fun onPauseOrResumeClick(
    storyFeedItem: StoryFeedItem,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    fenbeLixViewModel: FenbeLixViewModel,
    isPlayingState: State<Boolean>,
) {
    handlePauseOrResumeClick(
        storyFeedItem, currentPage, config, sessionId, traverseSessionId, fenbeLixViewModel, isPlayingState
    )
}

internal fun onMakeSameDrag(
    storyFeedItem: StoryFeedItem,
    scope: CoroutineScope,
    readingProgressState: MutableFloatState,
    pageModeState: MutableState<PageMode>,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    fraction: Float,
) {
    // The fade follows the drag directly; for example with 4 images at position 4.0, a fraction of
    // 0.65 switches back to image mode while the fade sits at 0.65.
    LogUtils.d("StoryFeedCard", "MakeSame: onMakeSameDrag fraction=$fraction")
    // 已翻到最后一页之后回拖时切回真实页面
    if (readingProgressState.floatValue >= storyFeedItem.story.images.size && fraction <= 0.7f) {
        if (pageModeState.value != PageMode.RealPage) {
            pageModeState.value = PageMode.RealPage
        }
    }
    // Each drag event launches its own snap; a newer call cancels an animation still running on
    // the Animatable, so the latest fraction wins.
    scope.launch {
        makeSameAnim.snapTo(fraction)
    }
}

internal fun onMakeSameRelease(
    scope: CoroutineScope,
    storyFeedItem: StoryFeedItem,
    readingProgressState: MutableFloatState,
    isMakeSameEnabled: Boolean,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    fraction: Float,
) {
    LogUtils.d("StoryFeedCard", "MakeSame: onMakeSameRelease fraction=$fraction")
    scope.launch {
        // 松手后根据拖动比例吸附到展开或收起
        if (isMakeSameEnabled && fraction > 0.5f) {
            makeSameAnim.animateTo(1f)
        } else {
            makeSameAnim.animateTo(0f)
            if (readingProgressState.floatValue >= storyFeedItem.story.images.size) {
                pageModeState.value = PageMode.RealPage
            }
        }
    }
}

internal fun onMakeSameEnter(
    scope: CoroutineScope,
    isMakeSameEnabled: Boolean,
    storyFeedItem: StoryFeedItem,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    readingProgressState: MutableFloatState,
    pageModeState: MutableState<PageMode>,
) {
    LogUtils.d("StoryFeedCard", "MakeSame: onMakeSameEnter (click)")
    scope.launch {
        // A click fades in only when the position is already past the images, leaving the mode as
        // it is; otherwise it forces image mode without touching the fade.
        if (isMakeSameEnabled && readingProgressState.floatValue >= storyFeedItem.story.images.size) {
            makeSameAnim.animateTo(1f)
        } else if (pageModeState.value != PageMode.RealPage) {
            pageModeState.value = PageMode.RealPage
        }
    }
}

internal fun onMakeSameExit(
    scope: CoroutineScope,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    storyFeedItem: StoryFeedItem,
    readingProgressState: MutableFloatState,
    pageModeState: MutableState<PageMode>,
) {
    LogUtils.d("StoryFeedCard", "MakeSame: onMakeSameExit (click)")
    scope.launch {
        // The fade runs out first and the mode changes after it; the position stays where it is.
        makeSameAnim.animateTo(0f)
        if (readingProgressState.floatValue >= storyFeedItem.story.images.size) {
            pageModeState.value = PageMode.RealPage
        }
    }
}

internal fun onMakeSameExitToFirstPage(
    storyFeedItem: StoryFeedItem,
    currentPage: String,
    config: StoryFeedConfig,
    scope: CoroutineScope,
    currentImagePositionState: State<Int>,
    totalImageCountState: State<Int>,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    readingProgressState: MutableFloatState,
    pageModeState: MutableState<PageMode>,
) {
    LogUtils.d("StoryFeedCard", "MakeSame: onMakeSameExitToFirstPage (click)")
    // The report goes out before the reset, which then snaps the fade to 0 without animation and
    // returns to the first image in image mode.
    StoryReporter.reportPageClick(
        storyFeedItem,
        currentPage,
        config.sourcePageName,
        currentImagePositionState.value,
        totalImageCountState.value,
        "post_play_overlay_replay"
    )
    scope.launch {
        makeSameAnim.snapTo(0f)
        readingProgressState.floatValue = 0f
        pageModeState.value = PageMode.RealPage
    }
}

internal fun onPostPlayMakeSame(
    viewModel: StoryFeedCardViewModel,
    currentPage: String,
    config: StoryFeedConfig,
    storyFeedItem: StoryFeedItem,
    sessionId: String,
    traverseSessionId: String,
) {
    // A missing copy data passes a null question sheet id; the entry is always
    // "post_play_overlay".
    viewModel.handleMakeSameClick(
        currentPage,
        config.sourceExtras,
        config.sourcePageName,
        storyFeedItem.story.storyId,
        storyFeedItem.story.copyData?.questionSheetId,
        sessionId,
        traverseSessionId,
        "post_play_overlay"
    )
}

internal fun onPostPlayFreeInput(
    viewModel: StoryFeedCardViewModel,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    tracker: StoryPlaybackTracker?,
    freeInputEntry: FreeInputEntry,
) {
    // The when covers both entries, so adding an entry fails to compile until it gets a label.
    val entrance = when (freeInputEntry) {
        FreeInputEntry.OPTION_CHIP -> "free_input"
        FreeInputEntry.LEGACY_INPUT_BAR -> "postscript_input"
    }
    // Without a tracker the played time goes out as null; the same holds for the recommended
    // option and one-click actions.
    viewModel.onTraverseAction(
        currentPage,
        config.sourcePageName,
        sessionId,
        tracker?.getPlayedMillis(sessionId),
        FocusInputEvent,
        "post_play_overlay",
        entrance
    )
}

internal fun onPostPlayRecommendedOption(
    viewModel: StoryFeedCardViewModel,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    tracker: StoryPlaybackTracker?,
    option: CharacterTraverseOption,
) {
    viewModel.onTraverseAction(
        currentPage,
        config.sourcePageName,
        sessionId,
        tracker?.getPlayedMillis(sessionId),
        RecommendedOption(option),
        "post_play_overlay",
        "recommend_option"
    )
}

internal fun onPostPlayOneClickStart(
    viewModel: StoryFeedCardViewModel,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    tracker: StoryPlaybackTracker?,
) {
    viewModel.onTraverseAction(
        currentPage,
        config.sourcePageName,
        sessionId,
        tracker?.getPlayedMillis(sessionId),
        OneClickEvent,
        "post_play_overlay",
        "one_click_start"
    )
}

internal fun onPostPlayLaunch(
    viewModel: StoryFeedCardViewModel,
    storyFeedItem: StoryFeedItem,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    tracker: StoryPlaybackTracker?,
    launchIntent: LaunchIntent,
    sourceRoles: List<TraverseRole>,
) {
    val fromPage = config.sourcePageName
    val playedMillis = tracker?.getPlayedMillis(sessionId)
    // The end page source is always StoryEndPage here.
    viewModel.launchTraverse(
        storyFeedItem,
        currentPage,
        fromPage,
        sessionId,
        playedMillis,
        EndPageSource.StoryEndPage,
        launchIntent,
        sourceRoles
    )
}

internal fun onDoubleTap(
    pagerState: PagerState,
    viewModel: StoryFeedCardViewModel,
    currentPage: String,
    config: StoryFeedConfig,
    heartAnimationStore: HeartAnimationStore,
    clickedHeartIds: SnapshotStateList<String>,
    scope: CoroutineScope,
    isLikedState: State<Boolean>,
    likeButtonPositionState: State<Offset?>,
    likeIconResState: MutableState<Int>,
    likeIconScale: Animatable<Float, AnimationVector1D>,
    offset: Offset,
) {
    // Ignored while the pager scrolls. A logged-out user only triggers the view model's like click
    // and gets no heart; a logged-in double tap likes only when not yet liked, so it never
    // unlikes, and always adds a heart.
    if (pagerState.isScrollInProgress) {
        return
    }
    val isLiked = isLikedState.value
    val manualLogin = AccountHelper.isLoggedIn()
    LogUtils.d(
        "StoryFeedCard",
        "[Gesture] onDoubleTap invoked, offset=$offset, isLiked=$isLiked, manualLogin=$manualLogin"
    )
    if (!AccountHelper.isLoggedIn()) {
        LogUtils.d("StoryFeedCard", "[Gesture] onDoubleTap requires login; delegating to ViewModel")
        viewModel.onLikeClick(currentPage, config.sourcePageName, currentPage, ClickType.DOUBLE_CLICK)
        return
    }
    if (!isLikedState.value) {
        viewModel.onLikeClick(currentPage, config.sourcePageName, currentPage, ClickType.DOUBLE_CLICK)
    }
    val tapOffset = offset
    val likeButtonPosition = likeButtonPositionState.value
    // Read after the like call, so the heart records the liked state as the view model shows it at
    // this point.
    val likedNow = isLikedState.value
    val now = System.currentTimeMillis()
    // The counter is raised before use: with heartCount 4 the heart gets index 5, the id
    // heart_<time>_5 and zIndex 5.
    val index = ++heartAnimationStore.heartCount
    val heartId = "heart_${now}_$index"
    val heart = HeartAnimation(
        id = heartId,
        position = tapOffset,
        targetPosition = likeButtonPosition,
        iconResId = heartAnimationStore.likeIconResIds.random(),
        wasLikedBefore = likedNow,
        // Later hearts draw above earlier ones.
        zIndex = index.toFloat(),
    )
    heartAnimationStore.animations.add(heart)
    // 有点赞按钮位置且尚未点赞时，飞向按钮并切换点赞图标
    if (likeButtonPositionState.value != null && !isLikedState.value) {
        if (!clickedHeartIds.contains(heartId)) {
            clickedHeartIds.add(heartId)
        }
        // The icon snaps to scale 0 and grows back to 1 while the heart flies to the button.
        likeIconResState.value = HomeDrawableIds.home_icon_like
        scope.launch {
            likeIconScale.snapTo(0f)
            likeIconScale.animateTo(1f)
        }
    }
}

/**
 * Turns the card's state holders into the four chrome value objects and a set of stable callbacks,
 * then composes StoryFeedCardChrome. Values are read here, so a change in any of these holders
 * recomposes this function.
 */
@Composable
internal fun BoxScope.storyFeedCardContent(
    effectiveCardUserId: String,
    effectivePageSessionId: String,
    effectiveTraverseSessionId: String,
    resolvedPreviousSessionId: String?,
    currentEpoch: Int,
    isTraverseContinue: Boolean,
    tracker: StoryPlaybackTracker?,
    heartScale: Float,
    heartAlpha: Float,
    showMakeSame: Boolean,
    isMakeSameAnimating: Boolean,
    showChapterNodeSheet: Boolean,
    showChapterNodeSheetFromIndicator: Boolean,
    selectedChapterId: Int,
    pagerState: PagerState,
    isPauseButtonVisible: MutableState<Boolean>,
    onClose: () -> Unit,
    config: StoryFeedConfig,
    viewModel: StoryFeedCardViewModel,
    commentViewModel: CommentViewModel,
    storyFeedItem: StoryFeedItem,
    effectiveFeedTab: String,
    showHeartAnimation: Boolean,
    rotationAnim: Animatable<Float, AnimationVector1D>,
    scaleAnim: Animatable<Float, AnimationVector1D>,
    traverseSourceInfo: TraverseSourceInfo?,
    heartAnimationStore: HeartAnimationStore,
    clickedHeartIds: SnapshotStateList<String>,
    modifier: Modifier,
    cardUiStateState: State<StoryFeedCardUiState>,
    isLoadingState: State<Boolean>,
    flingJustEndedState: MutableState<Boolean>,
    gestureInProgressState: MutableState<Boolean>,
    currentImagePositionState: State<Int>,
    totalImageCountState: State<Int>,
    currentChapterState: State<Int>,
    readingProgressState: MutableFloatState,
    pageModeState: MutableState<PageMode>,
    isCardFlippedState: State<Boolean>,
    likeIconResState: MutableState<Int>,
    longPressClickPositionState: MutableState<Offset?>,
    likeButtonPositionState: MutableState<Offset?>,
    isPageSwitchingState: MutableState<Boolean>,
    pendingFocusImageUrlState: MutableState<Boolean>,
) {
    val cardUiState = cardUiStateState.value
    val isLoading = isLoadingState.value
    // Recreated only when the tracker or session id changes; without a tracker the played time is
    // 0.
    val playedMillisProvider = remember(tracker, effectivePageSessionId) {
        { playedMillisOrNull(tracker, effectivePageSessionId) ?: 0L }
    }

    // 1. 会话上下文
    val chapterPlayContext = StoryFeedChromePlayContext(
        effectiveCardUserId,
        effectivePageSessionId,
        effectiveTraverseSessionId,
        resolvedPreviousSessionId ?: "",
        currentEpoch,
        isTraverseContinue,
        isLoading,
        playedMillisProvider
    )

    // 2. UI 可见性状态
    val chapterVisibilityState = StoryFeedChromeVisibility(
        heartScale,
        heartAlpha,
        showMakeSame,
        flingJustEndedState.value,
        gestureInProgressState.value,
        isMakeSameAnimating
    )

    // 3. 计数状态
    val chapterCounts = StoryFeedChromeCounts(
        currentImagePositionState.value,
        totalImageCountState.value,
        currentChapterState.value
    )

    // 4. 布局和播放状态
    val chapterLayoutState = StoryFeedChromeMakeSameState(
        showChapterNodeSheet,
        showChapterNodeSheetFromIndicator,
        selectedChapterId,
        readingProgressState.floatValue,
        pageModeState.value
    )

    val isCardFlipped = isCardFlippedState.value
    val likeIconRes = likeIconResState.value
    val pauseButtonVisible = isPauseButtonVisible.value
    val longPressClickPosition = longPressClickPositionState.value
    val currentPage = pagerState.currentPage

    // 5. 回调函数
    val onLikeIconChange = remember { { value: Int -> likeIconResState.value = value } }
    val onPauseButtonVisibleChange = remember(isPauseButtonVisible) {
        { value: Boolean -> isPauseButtonVisible.value = value }
    }
    val onLikeButtonPositionChange = remember { { value: Offset -> likeButtonPositionState.value = value } }
    val onLongPressPositionChange = remember { { value: Offset? -> longPressClickPositionState.value = value } }
    val onPageSwitched = remember { { isPageSwitchingState.value = false } }
    val onPendingFocusChange = remember { { value: Boolean -> pendingFocusImageUrlState.value = value } }
    val chapterCallbacks = FeedChromeCallbacks(
        onLikeIconChange,
        onPauseButtonVisibleChange,
        onLikeButtonPositionChange,
        onLongPressPositionChange,
        onPageSwitched,
        onPendingFocusChange,
        onClose
    )
    // Reads the rotation on each call, so the chrome observes the animation where it reads it.
    val rotationProvider = remember(rotationAnim) { { rotationAnim.value } }

    // 调用主要的 StoryFeedCardChrome 组合
    StoryFeedCardChrome(
        config,
        viewModel,
        commentViewModel,
        cardUiState,
        storyFeedItem,
        chapterPlayContext,
        chapterVisibilityState,
        chapterCounts,
        chapterLayoutState,
        effectiveFeedTab,
        showHeartAnimation,
        isCardFlipped,
        rotationProvider,
        likeIconRes,
        scaleAnim,
        pauseButtonVisible,
        traverseSourceInfo,
        longPressClickPosition,
        heartAnimationStore,
        clickedHeartIds,
        currentPage,
        chapterCallbacks,
        modifier
    )
}

// ===== 辅助函数 =====

private fun playedMillisOrNull(tracker: StoryPlaybackTracker?, cardUserId: String): Long? {
    return tracker?.getPlayedMillis(cardUserId)
}

internal fun readAnimatedValue(animatable: Animatable<Float, AnimationVector1D>): Float = animatable.value

// ===== 状态写入函数 =====

internal fun setFlagValue(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

internal fun setFirstFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

internal fun setSecondFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun onPageIndexChanged(state: MutableState<Int>, index: Int) = writeIntState(state, index)

private fun onFlagChanged(state: MutableState<Boolean>, flag: Boolean) = setFlagC(state, flag)
private fun onDragEndChanged(state: MutableState<Offset>, offset: Offset) = setDragEndOffset(state, offset)
private fun onDragStartChanged(state: MutableState<Offset>, offset: Offset) = setDragStartOffset(state, offset)

private fun setFlagTrue(state: MutableState<Boolean>) = setFlagE(state, true)

private fun onFlagChangedD(state: MutableState<Boolean>, flag: Boolean) = setFlagF(state, flag)

private fun readAnimatableValue(animatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>): Float = animatable.value
private fun clearFlagE(state: MutableState<Boolean>) = setFlagE(state, false)
internal fun setFlag(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

fun isFlagA(state: MutableState<Boolean>): Boolean = state.value
private fun setFlagA(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

fun isFlagB(state: MutableState<Boolean>): Boolean = state.value
private fun setFlagB(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

fun isFlagC(state: MutableState<Boolean>): Boolean = state.value
fun setFlagC(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

internal fun getPageMode(state: MutableState<PageMode>): PageMode = state.value
fun setPageMode(state: MutableState<PageMode>, mode: PageMode) {
    state.value = mode
}

fun isFlagD(state: MutableState<Boolean>): Boolean = state.value
fun setFlagD(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

private fun isFlagE(state: MutableState<Boolean>): Boolean = state.value
fun setFlagE(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

private fun isFlagF(state: MutableState<Boolean>): Boolean = state.value
fun setFlagF(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

/**
 * Registers the listener with LifecycleHelper as soon as the effect starts, before building the
 * dispose result around the same listener. The scope parameter is not used.
 */
private fun createReleaseEffect(listener: ActivityLifecycleListener, scope: DisposableEffectScope): DisposableEffectResult {
    LifecycleHelper.addListener(listener)
    return ReleaseResourceEffect(listener)
}

/**
 * Marks the flag true on resume and returns a StateResetCallback built from the same scope and
 * flag as the pause-or-dispose result.
 */
private fun createLifecycleEffect(state: MutableState<Boolean>, scope: LifecycleResumePauseEffectScope): LifecyclePauseOrDisposeEffectResult {
    setFlag(state, true)
    return StateResetCallback(scope, state)
}

internal fun isFlagG(state: State<Boolean>): Boolean = state.value
private fun isFlagH(state: State<Boolean>): Boolean = state.value
fun readFloat(state: MutableFloatState): Float = state.floatValue
fun writeFloat(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun sourcePageNameOf(config: StoryFeedConfig): String = config.sourcePageName
private fun identityString(value: String): String = value
/**
 * Does nothing unless the tracker is playing. Otherwise it closes the live photo of the image at
 * index, then ends that image's report, then ends the playback. For example, index 0 of 3 images
 * reports image 1 of 3, and an image without a url gets the id storyId_0.
 */
private fun livePhotoControllerAction(
    index: Int,
    storyState: State<StoryFeedItem>,
    autoPlayState: State<Boolean>,
    playerHolder: LivePhotoViewModel,
    tracker: StoryPlaybackTracker,
) {
    val images = storyState.value.story.images
    val autoPlay = isFlagG(autoPlayState)
    val reset = {
        reportImageEnd(images, index, tracker, playerHolder, storyState)
    }
    if (!tracker.isPlaying) return
    reset()
    val img = images.getOrNull(index)
    if (img != null) {
        val id = img.url ?: "${tracker.storyId}_$index"
        tracker.imgEnd(
            imgId = id,
            imgIndex = index + 1,
            imgCount = images.size,
            photoSource = img.photoSource,
        ) { mapOf("is_autoplay" to if (autoPlay) "yes" else "no") }
    }
    // Playback is ended with clearPlayInfo = false.
    tracker.endPlaybackInternal(clearPlayInfo = false)
}

/**
 * Nothing happens for an index outside the list, such as the make-same page.
 */
private fun reportImageEnd(
    list: List<ImageInfo>,
    index: Int,
    tracker: StoryPlaybackTracker,
    playerHolder: LivePhotoViewModel,
    storyState: State<StoryFeedItem>,
) {
    val image = list.getOrNull(index) ?: return
    reportLivePhotoEnd(
        tracker,
        playerHolder,
        storyState.value.story.storyId,
        image,
        index,
        list.size,
    )
}

/**
 * True only with autoplay on and the index at or past the image count; with 3 images, index 3
 * qualifies and index 2 does not.
 */
private fun isLastImage(
    autoPlay: Boolean,
    index: Int,
    storyState: State<StoryFeedItem>,
): Boolean = autoPlay && index >= storyState.value.story.images.size

/**
 * Reports a one-based index, so index 0 of 3 images goes out as image 1 of 3. An image without a
 * url is identified as storyId_index.
 */
private fun trackImageEnter(
    index: Int,
    tracker: StoryPlaybackTracker?,
    storyState: State<StoryFeedItem>,
    autoPlayState: State<Boolean>,
) {
    val images = storyState.value.story.images
    if (images.isEmpty()) return
    val photo = images.getOrNull(index) ?: return
    tracker?.imgPlay(
        imgId = photo.url ?: "${storyState.value.story.storyId}_$index",
        imgIndex = index + 1,
        imgCount = images.size,
        photoSource = photo.photoSource,
    ) { autoPlayParams(autoPlayState) }
}

private fun trackImageLeave(
    index: Int,
    tracker: StoryPlaybackTracker,
    storyState: State<StoryFeedItem>,
    autoPlayState: State<Boolean>,
) {
    val images = storyState.value.story.images
    // An out-of-range index, such as the make-same page, has no image to end.
    val photo = images.getOrNull(index) ?: return
    tracker.imgEnd(
        imgId = photo.url ?: "${storyState.value.story.storyId}_$index",
        imgIndex = index + 1,
        imgCount = images.size,
        photoSource = photo.photoSource,
    ) { autoPlayParams(autoPlayState) }
}

/**
 * The flag is taken from the auto-play state when the params are built.
 */
private fun autoPlayParams(autoPlayState: State<Boolean>): Map<String, String> {
    return mapOf("is_autoplay" to if (isFlagG(autoPlayState)) "yes" else "no")
}

internal fun readCallbackA(state: State<() -> Unit>): () -> Unit = state.value
/**
 * Same as reportImageEnd, with the image list read from the state.
 */
private fun reportLivePhotoEndAt(
    index: Int,
    tracker: StoryPlaybackTracker,
    playerHolder: LivePhotoViewModel,
    storyState: State<StoryFeedItem>,
) {
    val images = storyState.value.story.images
    val image = images.getOrNull(index) ?: return
    reportLivePhotoEnd(
        tracker,
        playerHolder,
        storyState.value.story.storyId,
        image,
        index,
        images.size,
    )
}

internal fun readCallbackB(state: State<() -> Unit>): () -> Unit = state.value

internal fun isFlagI(state: MutableState<Boolean>): Boolean = state.value
internal fun setFlagI(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

/**
 * Hiding the card raises detailRefreshFlag for 100 ms in the view model's scope, so the pulse
 * completes even if the card leaves composition; showing the card does nothing.
 */
private fun onVisibilityChanged(viewModel: StoryFeedCardViewModel, visible: Boolean) {
    if (!visible) {
        viewModel.viewModelScope.launch {
            viewModel.detailRefreshFlag = true
            delay(100L)
            viewModel.detailRefreshFlag = false
        }
    }
}

private fun cancelEntry(viewModel: StoryFeedCardViewModel) = viewModel.cancelEntryNavigation()

internal fun readLong(state: MutableLongState): Long = state.longValue
internal fun writeLong(state: MutableLongState, value: Long) {
    state.longValue = value
}

internal fun isFlagJ(state: State<Boolean>): Boolean = state.value
fun readIntA(state: State<Int>): Int = state.value
private fun readIntB(state: State<Int>): Int = state.value
fun readIntC(state: State<Int>): Int = state.value
internal fun readIntState(state: IntState): Int = state.intValue
private fun readCardUiState(state: State<StoryFeedCardUiState>): StoryFeedCardUiState = state.value
private fun isFlagK(state: State<Boolean>): Boolean = state.value
private fun readDialogInfo(state: State<DialogState>): DialogState = state.value
/**
 * The scope is not used; the result is built from the source and view models alone.
 */
private fun createDubbingStopEffect(
    source: String,
    feedSource: FeedSource,
    friendsViewModel: FriendsViewModel,
    homeViewModel: HomeViewModel,
    viewModel: StoryFeedCardViewModel,
    scope: DisposableEffectScope,
): DisposableEffectResult = DubbingStopEffect(source, feedSource, friendsViewModel, homeViewModel, viewModel)
internal fun readIndex(state: MutableIntState): Int = state.intValue
internal fun writeIndex(state: MutableIntState, index: Int) {
    state.intValue = index
}

private fun isFlagL(state: State<Boolean>): Boolean = state.value

internal fun readTimerJob(state: MutableState<Job?>): Job? = state.value

internal fun isFlagM(state: MutableState<Boolean>): Boolean = state.value
internal fun setFlagM(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

internal fun isFlagN(state: MutableState<Boolean>): Boolean = state.value
internal fun setFlagN(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

/**
 * Resets the baseline in one call: the index and mark take the given values, and the pending flag
 * always ends false.
 */
fun resetRawSyncBaseline(
    indexState: MutableIntState,
    markedState: MutableState<Boolean>,
    pendingState: MutableState<Boolean>,
    index: Int,
    marked: Boolean,
) {
    indexState.intValue = index
    setFlagM(markedState, marked)
    setFlagN(pendingState, false)
}

/**
 * Advances one page. An empty story reports finished at once; otherwise the position is clamped to
 * an image index first. With 4 images and the make-same page on, position 1.0 goes to 2.0 with a
 * next_image report, 3.0 starts the make-same fade, and 4.0 reports next_content and finishes.
 */
private fun performSwipeLeftAction(
    story: StoryFeedItem,
    playerCallback: PlayerCallback?,
    autoPlay: Boolean,
    scope: CoroutineScope,
    source: String,
    config: StoryFeedConfig,
    element: String,
    extra: String,
    onPageChanged: ((Float) -> Unit)?,
    pageIndexState: MutableFloatState,
    progress: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    scrollFlagState: MutableState<Boolean>,
    shouldMarkFlag: Boolean = false,
) {
    val s = story.story
    if (s.images.isEmpty()) {
        playerCallback?.onPlaybackStarted()
        return
    }
    val idx = pageIndexState.floatValue.toInt().coerceIn(0, s.images.size - 1)
    val canImage = idx < s.images.size - 1
    val imgLast = s.images.size.toFloat()
    // Entering the make-same page sends no report here and leaves the page-switching flag alone.
    if (!canImage && autoPlay && pageIndexState.floatValue < imgLast) {
        scope.launch { enterMakeSameAnim(autoPlay, story, progress, pageIndexState, pageModeState) }
        return
    }
    if (canImage) {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "next_image", element, extra)
        // Set before the position moves, so auto-advance is already paused when the new page
        // composes.
        if (shouldMarkFlag) scrollFlagState.value = true
        pageIndexState.floatValue = idx + 1f
        onPageChanged?.invoke(pageIndexState.floatValue)
    } else {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "next_content", element, extra)
        playerCallback?.onPlaybackStarted()
    }
}

/**
 * Goes back one page. On the make-same page with it enabled, it reports prev_image and fades out
 * to the last image; from index 1 or more it steps back one; at index 0, or with no images, it
 * calls isPlaybackReady on the callback, after a prev_content report in the index 0 case.
 */
private fun performSwipeRightAction(
    story: StoryFeedItem,
    playerCallback: PlayerCallback?,
    autoPlay: Boolean,
    source: String,
    config: StoryFeedConfig,
    element: String,
    extra: String,
    scope: CoroutineScope,
    onPageChanged: ((Float) -> Unit)?,
    pageIndexState: MutableFloatState,
    progress: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    scrollFlagState: MutableState<Boolean>,
    shouldMarkFlag: Boolean,
) {
    val s = story.story
    if (s.images.isEmpty()) {
        playerCallback?.isPlaybackReady()
        return
    }
    if (autoPlay && pageIndexState.floatValue >= s.images.size) {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "prev_image", element, extra)
        scope.launch { exitMakeSameAnim(progress, story, pageIndexState, pageModeState) }
        return
    }
    val idx = pageIndexState.floatValue.toInt().coerceIn(0, s.images.size - 1)
    if (idx >= 1) {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "prev_image", element, extra)
        if (shouldMarkFlag) scrollFlagState.value = true
        pageIndexState.floatValue = (idx - 1).toFloat().coerceAtLeast(0f)
        onPageChanged?.invoke(pageIndexState.floatValue)
    } else {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "prev_content", element, extra)
        playerCallback?.isPlaybackReady()
    }
}

/**
 * Cancels the job already stored in timerJob before starting a new one, and marks progress as
 * running on dubbing and live photo before the loop starts.
 */
internal fun startTimer(
    playbackViewModel: DubbingPlaybackViewModel,
    playerHolder: LivePhotoViewModel,
    scope: CoroutineScope,
    timerJob: MutableState<Job?>,
    progressStart: Float,
    pageCount: Int,
    autoPlay: Boolean,
    progress: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    onPageChanged: (Float) -> Unit,
    story: StoryFeedItem,
    durationMs: Long,
    thresholdMs: Long,
    progressState: MutableFloatState,
    pageModeState: MutableState<PageMode>,
    pageIndexState: IntState,
    elapsedState: MutableLongState,
    durationState: State<Long>
) {
    readTimerJob(timerJob)?.cancel()
    playbackViewModel.onProgressRunningChanged(true)
    playerHolder.playerHolder.updateProgressRunning(true)
    // The new job is stored so that stopTimer and the next start can cancel it.
    setJobState(timerJob, scope.launch {
        storyProgressLoop(
            progressStart,
            pageCount,
            autoPlay,
            progress,
            onPageChanged,
            story,
            playbackViewModel,
            playerHolder,
            durationMs,
            thresholdMs,
            progressState,
            pageModeState,
            pageIndexState,
            elapsedState,
            durationState,
        )
    })
}

/**
 * Cancels the stored job and marks progress as stopped on both players; the cancelled job stays in
 * the state.
 */
private fun stopTimer(viewModel: DubbingPlaybackViewModel, holder: LivePhotoViewModel, state: MutableState<Job?>) {
  val timerJob = readTimerJob(state)
  timerJob?.cancel()
  viewModel.onProgressRunningChanged(false)
  holder.playerHolder.updateProgressRunning(false)
}

private fun reportLivePhotoEnd(
  tracker: StoryPlaybackTracker?,
  holder: LivePhotoViewModel,
  storyId: String,
  info: ImageInfo,
  index: Int,
  imageCount: Int
) {
  // Closes the current playback; nothing to report when no play time was collected
  val endData: LivePhotoEndData? = holder.playerHolder.finishCurrentPlayback()
  if (endData != null) {
    val durationMs = endData.videoDurationMs
    // A completed playback counts as fully watched
    var playPct = 1.0f
    // Otherwise the share is the position over the video length, clamped to 0..1: 1500 ms of a
    // 3000 ms video gives 0.5, and a length of 0 gives 0.
    if (!endData.hasCompletedLoop) {
      playPct = if (durationMs > 0L) (endData.currentPositionMs.toFloat() / durationMs).coerceIn(0.0f, 1.0f) else 0.0f
    }
    // Without a tracker the player's playback is still closed, but nothing is reported.
    if (tracker != null) {
      // An entry without a live photo url is identified as storyId_index, with a zero-based index,
      // while the reported image index is one-based.
      val livePhotoId = info.livePhotoUrl ?: "${storyId}_$index"
      val playDurationMs = endData.playDurationMs
      val imgIndex = index + 1
      tracker.livePhotoEnd(livePhotoId, imgIndex, imageCount, durationMs, playDurationMs, playPct)
    }
  }
}
