/*
 * Renders one feed page by choosing a card composable from the runtime type of the item: a story
 * card, an interactive comic card, or nothing. The function first gives every parameter a local
 * name. It then starts a keyed effect that reports selection changes. Finally it places the chosen
 * card in a full-size box tagged with the item index. The dubbing, live photo and music view
 * models and the play-command SharedFlow are passed on to the cards unchanged, and the cards'
 * callbacks lead back to the caller. Interactive-only settings and callbacks come from the
 * FenbeLixCardParams bundle.
 */
package app.fenbelix

import app.compose2.debugTestTag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import app.comment.CommentInitParam
import app.model2.FeedLayoutParam
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.PlayCommand
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedConfig
import app.pellavo.reportNonStoryFeedSelection
import app.music2.MusicViewModel
import app.player.callback.PlayerCallback
import app.player.state.LivePhotoViewModel
import app.playback.DubbingPlaybackViewModel
import app.state.model.UserInitParam
import app.story.StoryFeedCard
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.TraverseSourceInfo
import kotlinx.coroutines.flow.SharedFlow

/**
 * Most callbacks are nullable and default to null, so callers pass only the ones they need.
 * onCommentAvatarClicked is required. onCloseFeed defaults to an empty lambda rather than null, so
 * the story card gets something callable unless the caller passes null on purpose.
 * initPlaybackProgress and pageAlpha both default to 1, and duration defaults to 5_000, in
 * whatever units the cards use.
 */
@Composable
fun FeedItemCardContent(
    feedItem: ItemInfo,
    isSelected: Boolean,
    storyFeedConfig: StoryFeedConfig,
    currentPageName: String,
    playSessionEvents: SharedFlow<PlayCommand>,
    fenbeLixParams: FenbeLixCardParams,
    dubbingViewModel: DubbingPlaybackViewModel,
    livePhotoViewModel: LivePhotoViewModel,
    musicViewModel: MusicViewModel,
    playerCallback: PlayerCallback? = null,
    initPlaybackProgress: Float = 1.0f,
    muted: Boolean = false,
    clipRect: Rect? = null,
    dialogRect: Rect? = null,
    hasAds: Boolean = false,
    commentInitParam: CommentInitParam? = null,
    pageAlpha: Float = 1f,
    duration: Long = 5_000,
    onProgressChange: ((Float) -> Unit)? = null,
    onPlayFinished: (() -> Unit)? = null,
    isLoopPlayback: Boolean = false,
    onSelectStoryPage: ((Pair<BaseStory?, Boolean>) -> Unit)? = null,
    onItemSelected: ((Pair<ItemInfo?, Boolean>) -> Unit)? = null,
    onVisibilityChanged: ((Boolean) -> Unit)? = null,
    onPrepareRequest: ((Boolean) -> Unit)? = null,
    onCommentAvatarClicked: (UserInitParam) -> Unit,
    onLayoutChanged: ((FeedLayoutParam) -> Unit)? = null,
    onTouchArea: ((Boolean) -> Unit)? = null,
    traverseSourceInfo: TraverseSourceInfo? = null,
    onCloseFeed: (() -> Unit)? = {},
) {
    // Each resolved value is the matching parameter under another name, with the same type and no
    // conversion or defaulting. Nothing here copies objects, so the cards receive the caller's own
    // instances. When changing what a card receives, keep these aliases and the argument lists
    // below in step.
    val resolvedFeedItem: ItemInfo = feedItem
    val resolvedSelected: Boolean = isSelected
    val resolvedStoryConfig: StoryFeedConfig = storyFeedConfig
    val resolvedCurrentPageName: String = currentPageName
    val resolvedFeedEvents: SharedFlow<PlayCommand> = playSessionEvents
    val resolvedInteractiveParams: FenbeLixCardParams = fenbeLixParams
    val resolvedDubbingViewModel: DubbingPlaybackViewModel = dubbingViewModel
    val resolvedLivePhotoViewModel: LivePhotoViewModel = livePhotoViewModel
    val resolvedMusicViewModel: MusicViewModel = musicViewModel
    val resolvedPlayerCallback: PlayerCallback? = playerCallback
    val resolvedInitPlaybackProgress: Float = initPlaybackProgress
    val resolvedMuted: Boolean = muted
    val resolvedClipRect: Rect? = clipRect
    val resolvedDialogRect: Rect? = dialogRect
    val resolvedHasAds: Boolean = hasAds
    val resolvedCommentInitParam: CommentInitParam? = commentInitParam
    val resolvedPageAlpha: Float = pageAlpha
    val resolvedDuration: Long = duration
    val resolvedProgressChange: ((Float) -> Unit)? = onProgressChange
    val resolvedPlayFinished: (() -> Unit)? = onPlayFinished
    val resolvedIsLoopPlayback: Boolean = isLoopPlayback
    val resolvedSelectStoryPage: ((Pair<BaseStory?, Boolean>) -> Unit)? = onSelectStoryPage
    val resolvedItemSelected: ((Pair<ItemInfo?, Boolean>) -> Unit)? = onItemSelected
    val resolvedVisibilityChanged: ((Boolean) -> Unit)? = onVisibilityChanged
    val resolvedPrepareRequest: ((Boolean) -> Unit)? = onPrepareRequest
    val resolvedLayoutChanged: ((FeedLayoutParam) -> Unit)? = onLayoutChanged
    // The comment-avatar callback takes on the open-user-page role here. Both cards send their
    // onOpenUserPage calls to this one callback from the caller.
    val resolvedOpenUserPage: (UserInitParam) -> Unit = onCommentAvatarClicked
    val resolvedTouchArea: ((Boolean) -> Unit)? = onTouchArea
    val resolvedTraverseSourceInfo: TraverseSourceInfo? = traverseSourceInfo
    val resolvedCloseFeed: (() -> Unit)? = onCloseFeed
    // The effect is keyed on the selection flag and the item tag. It runs on first composition and
    // again only when either key changes. For example, a page going from selected to unselected
    // reruns it with isSelected false, but recompositions with the same tag and flag do not. A key
    // change cancels any run still in progress before the new one starts.
    LaunchedEffect(
        resolvedSelected,
        resolvedFeedItem.tag,
    ) {
        // The report is called for every item type, including types that draw nothing below. It
        // receives the dubbing view model along with the item and the flag.
        reportNonStoryFeedSelection(
            item = resolvedFeedItem,
            dubbingPlaybackViewModel = resolvedDubbingViewModel,
            isSelected = resolvedSelected,
        )
    }
    // The box fills the space the caller gives it and aligns its children to the top start. The
    // tag passed to debugTestTag joins a fixed prefix with the item index, so two items with the
    // same index get the same tag.
    Box(
        modifier = Modifier.fillMaxSize().debugTestTag(tag = "feed_item_type_${resolvedFeedItem.index}",),
        contentAlignment = Alignment.TopStart,
    ) {
        // This when is a statement with no else branch. Any ItemInfo that is neither
        // StoryFeedCardItem nor InteractiveComicFeedItem leaves the full-size Box empty. The story
        // card receives the unwrapped storyFeedItem, while the interactive card receives the whole
        // item. Both cards get onLayoutChanged wrapped in a non-null lambda, so a null callback
        // becomes a no-op instead of a null argument. Interactive-only settings such as the web
        // view store, clear-screen flags and web view events come from fenbeLixParams.
        // They are read on each recomposition, so changes made by the caller reach the card on the
        // next pass.
        when (resolvedFeedItem) {
            is StoryFeedCardItem -> StoryFeedCard(
                storyFeedConfig = resolvedStoryConfig,
                isShown = resolvedSelected,
                dubbingPlaybackViewModel = resolvedDubbingViewModel,
                livePhotoViewModel = resolvedLivePhotoViewModel,
                musicViewModel = resolvedMusicViewModel,
                feedItem = resolvedFeedItem.storyFeedItem,
                currentPageName = resolvedCurrentPageName,
                feedEvents = resolvedFeedEvents,
                isMuted = resolvedMuted,
                storyPageDuration = resolvedDuration,
                playerCallback = resolvedPlayerCallback,
                onCloseFeed = resolvedCloseFeed,
                isLoopPlayback = resolvedIsLoopPlayback,
                onSelectStoryPage = resolvedSelectStoryPage,
                initPlaybackProgress = resolvedPageAlpha,
                onProgressChange = resolvedProgressChange,
                onItemSelected = resolvedItemSelected,
                onVisibilityChanged = resolvedVisibilityChanged,
                commentInitParam = resolvedCommentInitParam,
                onPrepareRequest = resolvedPrepareRequest,
                onLayoutChanged = { resolvedLayoutChanged?.invoke(it) },
                onOpenUserPage = resolvedOpenUserPage,
                suppressCoverVisibility = resolvedInitPlaybackProgress,
                onTouchArea = resolvedTouchArea,
                traverseSourceInfo = resolvedTraverseSourceInfo,
                hasAds = resolvedHasAds,
                onPlayFinished = resolvedPlayFinished,
            )

            is InteractiveComicFeedItem -> FenbeLixFeedCard(
                storyFeedConfig = resolvedStoryConfig,
                fenbeLixFeedItem = resolvedFeedItem,
                webViewStore = resolvedInteractiveParams.webViewStore,
                shouldLoadWebViewUrl = resolvedInteractiveParams.shouldLoadWebViewUrl,
                currentPageName = resolvedCurrentPageName,
                feedEvents = resolvedFeedEvents,
                shouldAttachWebView = resolvedInteractiveParams.shouldAttachWebView,
                isPageStable = resolvedInteractiveParams.isPageStable,
                shouldResetClearScreenOnDeselect = resolvedInteractiveParams.shouldResetClearScreenOnDeselect,
                allowClearScreenOnEnter = resolvedInteractiveParams.allowFenbeLixClearScreen,
                shouldExitClearScreen = resolvedInteractiveParams.shouldExitClearScreen,
                layoutMode = resolvedInteractiveParams.layoutMode,
                showInteractiveSwipeHint = resolvedInteractiveParams.supportsFeedSwipeHint,
                showSwipeGuide = resolvedInteractiveParams.shouldShowSwipeGuide,
                enableTouchFeedback = resolvedInteractiveParams.enableTouchFeedback,
                isSelected = resolvedSelected,
                isLoopPlayback = resolvedIsLoopPlayback,
                clipRect = resolvedClipRect,
                dialogCoordinatesView = resolvedDialogRect,
                screenHiddenAlpha = resolvedInitPlaybackProgress,
                initPageAlpha = resolvedPageAlpha,
                webViewTouchEnabled = resolvedHasAds,
                commentInitParam = resolvedCommentInitParam,
                playerCallback = resolvedPlayerCallback,
                onSelectPage = resolvedItemSelected,
                onMainContentTouchChanged = resolvedInteractiveParams.onMainContentTouchActiveChanged,
                onClearScreenStateChanged = resolvedInteractiveParams.onClearScreenActiveChanged,
                onKeyboardOverlayChromeHiddenChanged = resolvedInteractiveParams.onKeyboardOverlayChromeHiddenChanged,
                onLayoutChanged = { resolvedLayoutChanged?.invoke(it) },
                onOpenUserPage = resolvedOpenUserPage,
                onTouchArea = resolvedTouchArea,
                onWebViewEvent = resolvedInteractiveParams.onWebViewEvent,
                onPlayerLifecycleEvent = resolvedInteractiveParams.onPlaybackTrackingEvent,
                onPageFinished = resolvedInteractiveParams.onCurrentWebViewLoaded,
                onTrackSceneInteractionDetails = resolvedInteractiveParams.trackSceneInteractionDetails,
                onFenbeLixEvent = resolvedInteractiveParams.onFenbeLixEvent,
                isFenbeLixActive = resolvedInteractiveParams.isFenbeLixActive,
                onPlayFinished = resolvedPlayFinished,
            )
        }
    }
}
