package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import com.callelor.moment.common.bean.user.TraverseSourceInfo
import com.callelor.moment.home.HomeDrawableIds
import app.account.AccountHelper
import moment.comment.CommentViewModel
import lacp.LogUtils
import app.fenbelix.FenbeLixViewModel
import app.model2.ClickType
import model.FeedCardInsets
import app.model2.FeedSource
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.player.callback.PlayerCallback
import app.obtato.PageMode
import app.obtato.StoryPlaybackTracker
import app.obtato.StoryReporter
import obtato.calculateFeedLayoutParams
import traverse.CharacterTraverseOption
import traverse.EndPageSource
import traverse.FocusInputEvent
import traverse.FreeInputEntry
import traverse.LaunchIntent
import traverse.OneClickEvent
import traverse.RecommendedOption
import feed.widget.HeartAnimation
import feed.widget.HeartAnimationStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// 根据首图宽高比（缺省 9:16）计算卡片布局，并写入 UI 状态
internal fun updateFeedLayoutParams(
    density: Density,
    viewModel: StoryFeedCardViewModel,
    insets: FeedCardInsets,
    containerWidth: Int,
    containerHeight: Int,
    topInset: Int,
    bottomInset: Int,
) {
    val topPaddingPx = with(density) { insets.topPadding.toPx() }
    val width = containerWidth.toFloat()
    val height = containerHeight.toFloat()
    val top = topInset.toFloat()
    val bottom = bottomInset.toFloat()
    val densityValue = density.density
    // The ratio comes from the first image as width over height, e.g. 1080×1920 gives 0.5625. An
    // empty image list or a non-positive height falls back to 0.5625 (9:16) instead of dividing by
    // zero.
    val aspectRatio = viewModel.storyFeedItem.story.images.firstOrNull()?.let { info ->
        if (info.height > 0) info.width.toFloat() / info.height else null
    } ?: 0.5625f
    // The second argument is true for every feed source except AI_CREATOR.
    val result = calculateFeedLayoutParams(
        aspectRatio,
        viewModel.feedSource != FeedSource.AI_CREATOR,
        width,
        height,
        top,
        bottom,
        topPaddingPx,
        densityValue
    )
    // update swaps the state atomically and keeps every field except the two layout params.
    viewModel.uiStateFlow.update {
        it.copy(layoutParam = result.layoutParam, imageLayoutParam = result.imageLayoutParam)
    }
}

/**
 * Always passes false as the trailing flag. onSwipeRightWithFlag forwards the caller's flag
 * instead.
 */
internal fun onSwipeRight(
    storyFeedItem: StoryFeedItem,
    playerCallback: PlayerCallback,
    isMakeSameEnabled: Boolean,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    scope: CoroutineScope,
    onSwipe: (Int) -> Unit,
    readingProgressState: MutableFloatState,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    swipeLockState: MutableState<Boolean>,
) {
    // The argument order differs from performSwipeLeftAction, where scope comes right after
    // isMakeSameEnabled. Match each callee's order when editing.
    performSwipeRightAction(
        storyFeedItem, playerCallback, isMakeSameEnabled, currentPage, config, sessionId, traverseSessionId,
        scope, onSwipe, readingProgressState, makeSameAnim, pageModeState, swipeLockState, false
    )
}

/**
 * Always passes false as the trailing flag. onSwipeLeftWithFlag forwards the caller's flag
 * instead.
 */
internal fun onSwipeLeft(
    storyFeedItem: StoryFeedItem,
    playerCallback: PlayerCallback,
    isMakeSameEnabled: Boolean,
    scope: CoroutineScope,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    onSwipe: (Int) -> Unit,
    readingProgressState: MutableFloatState,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    swipeLockState: MutableState<Boolean>,
) {
    performSwipeLeftAction(
        storyFeedItem, playerCallback, isMakeSameEnabled, scope, currentPage, config, sessionId, traverseSessionId,
        onSwipe, readingProgressState, makeSameAnim, pageModeState, swipeLockState, false
    )
}

internal fun onSwipeRightWithFlag(
    storyFeedItem: StoryFeedItem,
    playerCallback: PlayerCallback,
    isMakeSameEnabled: Boolean,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    scope: CoroutineScope,
    onSwipe: (Int) -> Unit,
    readingProgressState: MutableFloatState,
    makeSameAnim: Animatable<Float, AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    swipeLockState: MutableState<Boolean>,
    flag: Boolean,
) {
    performSwipeRightAction(
        storyFeedItem, playerCallback, isMakeSameEnabled, currentPage, config, sessionId, traverseSessionId,
        scope, onSwipe, readingProgressState, makeSameAnim, pageModeState, swipeLockState, flag
    )
}

internal fun onSwipeLeftWithFlag(
    storyFeedItem: StoryFeedItem,
    playerCallback: PlayerCallback,
    isMakeSameEnabled: Boolean,
    scope: CoroutineScope,
    currentPage: String,
    config: StoryFeedConfig,
    sessionId: String,
    traverseSessionId: String,
    onSwipe: (Int) -> Unit,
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
    LogUtils.d("StoryFeedCard", "MakeSame: onMakeSameDrag fraction=$fraction")
    // 已翻到最后一页之后回拖时切回真实页面
    if (readingProgressState.floatValue >= storyFeedItem.story.images.size && fraction <= 0.7f) {
        // The mode is written only when it differs, so repeated drag events leave it untouched
        // once it is RealPage.
        if (pageModeState.value != PageMode.RealPage) {
            pageModeState.value = PageMode.RealPage
        }
    }
    // snapTo suspends, so each drag event launches its own coroutine. It jumps straight to the
    // finger position and stops any running animation on makeSameAnim.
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
    // With the feature disabled, a release always collapses, whatever the fraction.
    scope.launch {
        // 松手后根据拖动比例吸附到展开或收起
        if (isMakeSameEnabled && fraction > 0.5f) {
            makeSameAnim.animateTo(1f)
        } else {
            makeSameAnim.animateTo(0f)
            // animateTo returns only after the collapse finishes. If another call on makeSameAnim
            // interrupts it, this check is never reached.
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
        // The panel expands only when the feature is enabled and progress is at or past the last
        // image. Otherwise the click just restores the real page.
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
    // The report runs before the reset below, so it records the position and count at click time.
    StoryReporter.reportReplayClick(
        storyFeedItem,
        currentPage,
        config.fromPage,
        currentImagePositionState.value,
        totalImageCountState.value,
        "post_play_overlay_replay"
    )
    scope.launch {
        // Snapping rather than animating closes the panel in the same frame that progress returns
        // to the first image.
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
    // questionSheetId is null when the story has no copyData.
    viewModel.makeSame(
        currentPage,
        config.reportParams,
        config.fromPage,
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
    // The when is exhaustive over the enum, so a new FreeInputEntry value will not compile until
    // it gets an entrance string here.
    val entrance = when (freeInputEntry) {
        FreeInputEntry.OPTION_CHIP -> "free_input"
        FreeInputEntry.LEGACY_INPUT_BAR -> "postscript_input"
    }
    viewModel.onTraverseAction(
        currentPage,
        config.fromPage,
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
    option: RecommendedOption,
) {
    viewModel.onTraverseAction(
        currentPage,
        config.fromPage,
        sessionId,
        tracker?.getPlayedMillis(sessionId),
        CharacterTraverseOption(option),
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
        config.fromPage,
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
    sourceRoles: List<String>,
) {
    val fromPage = config.fromPage
    val playedMillis = tracker?.getPlayedMillis(sessionId)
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
    // Double taps are ignored while the pager is still scrolling.
    if (pagerState.isScrollInProgress) {
        return
    }
    val isLiked = isLikedState.value
    val manualLogin = AccountHelper.isManualLogin()
    LogUtils.d(
        "StoryFeedCard",
        "[Gesture] onDoubleTap invoked, offset=$offset, isLiked=$isLiked, manualLogin=$manualLogin"
    )
    // Without a manual login, the like toggle goes to the ViewModel and no heart animation is
    // created.
    if (!AccountHelper.isManualLogin()) {
        LogUtils.d("StoryFeedCard", "[Gesture] onDoubleTap requires login; delegating to ViewModel")
        viewModel.toggleLike(currentPage, config.fromPage, currentPage, ClickType.DOUBLE_CLICK)
        return
    }
    // A double tap only ever likes and never unlikes. When the story is already liked, only the
    // heart animation runs.
    if (!isLikedState.value) {
        viewModel.toggleLike(currentPage, config.fromPage, currentPage, ClickType.DOUBLE_CLICK)
    }
    val tapOffset = offset
    val likeButtonPosition = likeButtonPositionState.value
    // This is read after toggleLike, so it holds whatever the state reads at this moment.
    val likedNow = isLikedState.value
    val now = System.currentTimeMillis()
    // The prefix increment makes the first index 1. The counter keeps ids distinct for two taps
    // within the same millisecond.
    val index = ++heartAnimationStore.heartCount
    val heartId = "heart_${now}_$index"
    val heart = HeartAnimation(
        id = heartId,
        startOffset = tapOffset,
        targetOffset = likeButtonPosition,
        rotation = heartAnimationStore.rotationAngles.random(),
        isLiked = likedNow,
        scale = if (likeButtonPosition != null) 2.0f else 1.0f
    )
    heartAnimationStore.hearts.add(heart)
    // 有点赞按钮位置且尚未点赞时，飞向按钮并切换点赞图标
    if (likeButtonPositionState.value != null && !isLikedState.value) {
        // The contains check keeps heartId from appearing twice in clickedHeartIds.
        if (!clickedHeartIds.contains(heartId)) {
            clickedHeartIds.add(heartId)
        }
        likeIconResState.value = HomeDrawableIds.home_icon_like
        scope.launch {
            // Snapping to 0 before animating to 1 restarts the pop-in from nothing, even if a
            // previous one is mid-way.
            likeIconScale.snapTo(0f)
            likeIconScale.animateTo(1f)
        }
    }
}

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
    traverseSourceInfo: TraverseSourceInfo,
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
    isLoginDialogShownState: MutableState<Boolean>,
    isPageSwitchingState: MutableState<Boolean>,
    pendingFocusImageUrlState: MutableState<Boolean>,
) {
    // Reading these values here makes this composable recompose when they change.
    val cardUiState = cardUiStateState.value
    val isLoading = isLoadingState.value
    // Keyed on tracker and session id, the provider is rebuilt only when one of them changes. The
    // played time is read when the provider is called, not during composition.
    val playedMillisProvider = remember(tracker, effectivePageSessionId) {
        { playedMillisOrNull(tracker, effectivePageSessionId) }
    }

    // 1. 会话上下文
    val chapterPlayContext = StoryFeedChromeSession(
        effectiveCardUserId,
        effectivePageSessionId,
        effectiveTraverseSessionId,
        resolvedPreviousSessionId,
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
    val chapterLayoutState = StoryFeedChromeLayout(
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
    // Keyed on isPauseButtonVisible, so a new state object gets a new setter.
    val onPauseButtonVisibleChange = remember(isPauseButtonVisible) {
        { value: Boolean -> isPauseButtonVisible.value = value }
    }
    val onLoginDialogShownChange = remember { { value: Boolean -> isLoginDialogShownState.value = value } }
    val onLongPressPositionChange = remember { { value: Offset? -> longPressClickPositionState.value = value } }
    val onPageSwitched = remember { { isPageSwitchingState.value = false } }
    val onPendingFocusChange = remember { { value: Boolean -> pendingFocusImageUrlState.value = value } }
    val chapterCallbacks = FeedChromeCallbacks(
        onLikeIconChange,
        onPauseButtonVisibleChange,
        onLoginDialogShownChange,
        onLongPressPositionChange,
        onPageSwitched,
        onPendingFocusChange,
        onClose
    )
    // The provider defers reading rotationAnim.value to where it is called. This composable
    // therefore does not read the per-frame rotation.
    val rotationProvider = remember(rotationAnim) { { rotationAnim.value } }

    // 调用主要的 StoryFeedCardChrome 组合
    StoryFeedCardChrome(
        parentScope = this,
        config = config,
        viewModel = viewModel,
        commentViewModel = commentViewModel,
        cardUiState = cardUiState,
        storyFeedItem = storyFeedItem,
        chapterPlayContext = chapterPlayContext,
        chapterVisibilityState = chapterVisibilityState,
        chapterCounts = chapterCounts,
        chapterLayoutState = chapterLayoutState,
        effectiveFeedTab = effectiveFeedTab,
        showHeartAnimation = showHeartAnimation,
        isCardFlipped = isCardFlipped,
        rotationProvider = rotationProvider,
        likeIconRes = likeIconRes,
        scaleAnim = scaleAnim,
        isPauseButtonVisible = pauseButtonVisible,
        traverseSourceInfo = traverseSourceInfo,
        longPressClickPosition = longPressClickPosition,
        heartAnimationStore = heartAnimationStore,
        clickedHeartIds = clickedHeartIds,
        currentPage = currentPage,
        chapterCallbacks = chapterCallbacks,
        modifier = modifier
    )
}

// ===== 辅助函数 =====

private fun playedMillisOrNull(tracker: StoryPlaybackTracker?, cardUserId: String): Long? {
    // Returns null when there is no tracker.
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
