/*
 * Plays a single feed card. SingleStoryPlayer converts a StoryFeedItem with toFeedCardItem and
 * hands it to SingleFeedItemPlayer, which does the work. SingleFeedItemPlayer keeps a local copy
 * of the item and pushes PlayCommands to the card through a shared flow. It also ties the music
 * and dubbing view models to the lifecycle and headset events, then renders FeedItemCardContent.
 * Progress reported by the card is written into the local copy, and that in turn drives the
 * onProgress callback.
 */
package app.fenbelix

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.compose.LifecycleResumeEffect

import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.TraverseSourceInfo

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import app.audio2.AudioFocusCoordinator
import app.audio2.HeadsetStateChecker
import app.comment.CommentInitParam
import app.playback.DubbingPlaybackViewModel
import app.model2.FeedsReportContext
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.model2.storyFeedItemOrNull
import app.model2.toFeedCardItem
import app.model2.PlayCommand
import app.state.model.UserInitParam
import app.player.state.LivePhotoViewModel
import app.music2.MusicViewModel
import app.player.callback.PlayerCallback

//单个feed的播放入口。
@Composable
fun SingleFeedItemPlayer(
    modifier: Modifier = Modifier,
    feedItem: ItemInfo,
    storyFeedConfig: StoryFeedConfig,
    feedsReportContext: FeedsReportContext,
    musicViewModel: MusicViewModel,
    dubbingViewModel: DubbingPlaybackViewModel,       //配音viewmodel
    livePhotoViewModel: LivePhotoViewModel,
    isPlaying: Boolean = false,
    playerCallback: PlayerCallback? = null,
    onProgress: ((Float) -> Unit)? = null,
    commentInitParam: CommentInitParam? = null,
    onPagerEvent: ((Pair<BaseStory, Boolean>) -> Unit)?,
    onFeedItemChanged: ((Pair<ItemInfo, Boolean>) -> Unit)? = null,
    onLike: ((Boolean) -> Unit)?,
    onFollow: ((Boolean) -> Unit)?,
    onCommentAvatarClicked: (UserInitParam) -> Unit,
    onFavorite: ((Boolean) -> Unit)? = null,
    onShare: (Boolean) -> Unit = {},
    onDetail: (Boolean) -> Unit = {},
    onComment: (Boolean) -> Unit = {},
    isMuted: Boolean = true,
    clipRect: Rect? = null,
    isFullscreen: Boolean = false,
    onPlaybackTrack: (String) -> Unit = {},
    onSceneDetails: (String, Int, String, Int) -> Unit = { _, _, _, _ -> },
    onWebViewEvent: (FenbeLixWebViewEvent) -> Unit = {},
    onPlaybackTrackingEvent: (String) -> Unit = {},
    supportsSwipeHint: Boolean = true,
    info: TraverseSourceInfo? = null, //透传信息
    onClearScreenActiveChanged: () -> Unit = {},
) {
    // The holder is keyed on source. A new source gets a fresh state seeded with the new item. The
    // same source keeps the local copy, including any progress written at the onProgressChange
    // step below.
    val feedItemHolder = remember(feedItem.source) { mutableStateOf(feedItem) }
    var feedItemState by feedItemHolder
    // When the parent passes a different item for the same source, it replaces the local copy and
    // drops any progress written locally.
    LaunchedEffect(feedItem) {
        feedItemState = feedItem
    }
    // replay = 1 lets a collector that subscribes after an emission still get the latest
    // PlayCommand. remember keeps one flow for the life of this composable.
    val layoutEventFlow = remember {
        MutableSharedFlow<PlayCommand>(
            replay = 1,
        )
    }
    // The card gets a read-only view, so commands come only from the emitter below.
    val unifiedLayoutEventFlow = layoutEventFlow.asSharedFlow()
    val reportWebViewBinder = rememberFenbeLixWebViewStore()
    // Updated state lets the lambdas built inside FenbeLixCardParams always call the
    // caller's latest onDetail and onComment.
    val onDetailSt by rememberUpdatedState(onDetail)
    val onCommentSt by rememberUpdatedState(onComment)
    // onDetail sets this flag. While it is true, BackHandler consumes system back presses and
    // counts them instead of letting them go back. The count reaches the card as
    // systemBackTapCount, so each press shows up as a new value.
    var interceptSystemBackEvents by remember { mutableStateOf(false) }
    var systemBackTapCount by remember { mutableIntStateOf(0) }
    BackHandler(enabled = interceptSystemBackEvents) {
        systemBackTapCount++
    }

    //互动漫
    val interactiveComicContentId =
        (feedItemState as? InteractiveComicFeedItem)?.interactiveComic?.contentId
    // SideEffect runs after every successful composition, so the store's active key follows the
    // current item. It becomes null when the item is not an InteractiveComicFeedItem.
    SideEffect {
        // 保证每次recompose后再执行
        reportWebViewBinder.setActiveKey(interactiveComicContentId)
    }

    //根据绑定数据改变状态
    LaunchedEffect(feedItemState.source,feedsReportContext.playSource) {
        // This restarts when the item source or the play source changes. The emitter receives the
        // mutable holder itself rather than a snapshot of the item.
        SingleFeedItemEmitter(
            flow = layoutEventFlow,
            playerParams = feedsReportContext,
            itemState = feedItemHolder,
        ).emit()
    }

    //同步进度
    val topStoryFeedItem = feedItemState.storyFeedItemOrNull()
    // The key is the progress value, so the effect reruns on every progress change. A non-story
    // item reports 0f.
    LaunchedEffect(topStoryFeedItem?.progress) {
        onProgress?.invoke(feedItemState.storyFeedItemOrNull()?.progress ?: 0f)
    }

    // On each new source the story is applied first and then the global story view model is
    // observed. A null story is passed through as is.
    LaunchedEffect(feedItemState.source) {
        musicViewModel.applyStory(feedItemState.storyFeedItemOrNull())
        musicViewModel.observeStory(storyFeedConfig.globalStoryViewModel)
    }
    // The view counts as resumed between ON_RESUME and ON_PAUSE. It also reads false once this
    // composable leaves composition.
    LifecycleResumeEffect(Unit) {
        musicViewModel.setViewResumed(true)
        onPauseOrDispose {
            musicViewModel.setViewResumed(false)
        }
    }
    //注册监听，离开时移除
    DisposableEffect(Unit) {
        // Playback is stopped only while audio focus is held. A headset event without focus does
        // nothing.
        val noisyListener = {
            if (AudioFocusCoordinator.isHeld()) {
                musicViewModel.stopPlayback()
                dubbingViewModel.stopCurrentPlayback("headset_noisy")
            }
        }
        // The same lambda instance is added here and removed in onDispose, so removal targets
        // exactly this registration.
        HeadsetStateChecker.addListener(noisyListener)
        onDispose {
            HeadsetStateChecker.removeListener(noisyListener)
        }
    }
    // FenbeLixCardParams is rebuilt on every composition. Some callbacks are passed under other
    // names: onFollow becomes onVisibilityChanged, onLike becomes onPrepareRequest, and onFavorite
    // becomes onTouchArea.
    Box(modifier = modifier) {
        FeedItemCardContent(
            feedItem = feedItemState,
            isSelected = isPlaying,
            storyFeedConfig = storyFeedConfig,
            currentPageName = storyFeedConfig.reportPageName,
            playSessionEvents = unifiedLayoutEventFlow,
            fenbeLixParams = FenbeLixCardParams(
                webViewStore = reportWebViewBinder,
                systemBackTapCount = systemBackTapCount,
                isMuted = isMuted,
                onShare = onShare,
                onDetail = {
                    interceptSystemBackEvents = it
                    onDetailSt(it)
                },
                onComment = { onCommentSt(it) },
                onSceneEnter = onPlaybackTrack,
                onSceneEnterDetails = onSceneDetails,
                onWebViewEvent = onWebViewEvent,
                onPlaybackTrackingEvent = onPlaybackTrackingEvent,
                supportsFeedSwipeHint = supportsSwipeHint,
                onClearScreenActiveChanged = { onClearScreenActiveChanged() },
            ),
            dubbingViewModel = dubbingViewModel,
            livePhotoViewModel = livePhotoViewModel,
            musicViewModel = musicViewModel,
            playerCallback = playerCallback,
            muted = isMuted,
            clipRect = clipRect,
            commentInitParam = commentInitParam,
            onProgressChange = { progress ->
                val item = feedItemState
                if (item is StoryFeedCardItem) {
                    // Only StoryFeedCardItem progress is stored; other item types ignore updates.
                    // Writing the copy triggers recomposition, which changes
                    // topStoryFeedItem.progress and reruns the progress effect. For example, a
                    // report of 0.4f leads to onProgress(0.4f).
                    feedItemState = item.copy(item.storyFeedItem.copy(progress = progress))
                }
            },
            onSelectStoryPage = onPagerEvent?.let { onPager ->
                { (story, selected) -> story?.let { onPager(it to selected) } }
            },
            onItemSelected = onFeedItemChanged?.let { onChanged ->
                { (item, changed) -> item?.let { onChanged(it to changed) } }
            },
            onVisibilityChanged = onFollow,
            onPrepareRequest = onLike,
            onCommentAvatarClicked = onCommentAvatarClicked,
            onTouchArea = onFavorite,
            traverseSourceInfo = info,
        )
    }
}

/**
 * Exposes a story-only subset of the parameters. isFullscreen, onPlaybackTrack, onSceneDetails,
 * onWebViewEvent, onPlaybackTrackingEvent and supportsSwipeHint are not forwarded, so
 * SingleFeedItemPlayer uses its defaults for them.
 */
@Composable
fun SingleStoryPlayer(
    modifier: Modifier = Modifier,
    storyFeedConfig: StoryFeedConfig,
    feedsReportContext: FeedsReportContext,
    musicViewModel: MusicViewModel,
    dubbingViewModel: DubbingPlaybackViewModel,       //配音viewmodel
    livePhotoViewModel: LivePhotoViewModel,
    storyFeedItem: StoryFeedItem,
    isPlaying: Boolean = false,
    playerCallback: PlayerCallback? = null,
    onProgress: ((Float) -> Unit)? = null,
    commentInitParam: CommentInitParam? = null,
    onPagerEvent: ((Pair<BaseStory, Boolean>) -> Unit)?,
    onFeedItemChanged: ((Pair<ItemInfo, Boolean>) -> Unit)? = null,
    onLike: ((Boolean) -> Unit)?,
    onFollow: ((Boolean) -> Unit)?,
    onCommentAvatarClicked: (UserInitParam) -> Unit,
    onFavorite: ((Boolean) -> Unit)? = null,
    onShare: (Boolean) -> Unit = {},
    onDetail: (Boolean) -> Unit = {},
    onComment: (Boolean) -> Unit = {},
    isMuted: Boolean = true,
    clipRect: Rect? = null,
    info: TraverseSourceInfo? = null, //透传信息
    onClearScreenActiveChanged: () -> Unit = {},
) {
    //useCase 转换
    val wrapItem = storyFeedItem.toFeedCardItem()
    // wrapItem is rebuilt on every recomposition. The holder inside SingleFeedItemPlayer is
    // recreated only when wrapItem.source changes; otherwise the feedItem effect replaces its
    // value.
    SingleFeedItemPlayer(
        modifier = modifier,
        feedItem = wrapItem,
        storyFeedConfig = storyFeedConfig,
        feedsReportContext = feedsReportContext,
        musicViewModel = musicViewModel,
        dubbingViewModel = dubbingViewModel,
        livePhotoViewModel = livePhotoViewModel,
        isPlaying = isPlaying,
        playerCallback = playerCallback,
        onProgress = onProgress,
        commentInitParam = commentInitParam,
        onPagerEvent = onPagerEvent,
        onFeedItemChanged = onFeedItemChanged,
        onLike = onLike,
        onFollow = onFollow,
        onCommentAvatarClicked = onCommentAvatarClicked,
        onFavorite = onFavorite,
        onShare = onShare,
        onDetail = onDetail,
        onComment = onComment,
        isMuted = isMuted,
        clipRect = clipRect,
        info = info,
        onClearScreenActiveChanged = onClearScreenActiveChanged
    )
}
