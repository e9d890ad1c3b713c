/*
 * Draws a story card: the story's images in a HorizontalPager inside an overscroll wrapper, with
 * caller-supplied chrome on top. Two outer pointer handlers watch each gesture in the Initial pass
 * without consuming it. When the fingers lift they clear the live-photo lock and end long-press. A
 * multi-finger guard on the pager's modifier turns paging off while two or more pointers are down.
 * Local state is shared by these handlers, the pager's userScrollEnabled and the per-page
 * StoryImageCard callbacks: the scroll flag, the lock flag and the played-before-lock flag. Pinch
 * and long-press are reset when the story id or current image index changes, or when the story
 * stops being selected.
 */
package app.story

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import com.callelor.moment.common.R
import com.callelor.moment.common.bean.user.CharacterTraverseData
import app.player.state.LivePhotoViewModel
import lacp.AppLogger as Logger
import feed.widget.HorizontalOverScrollWrapper
import feed.widget.HorizontalSide
import app.obtato.MakeSameTransitionUiState
import app.obtato.rememberStoryPinchController
import app.obtato.resolveMakeSameTransitionUiState
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import feed.card.StoryImageCard
import feed.card.StoryImageGestureHostState
import feed.card.StoryImagePagerHost
import feed.card.StoryImageFeedUiState
import app.config.ConfigManager
import app.config.getConfigString
import app.compose2.debugTestTag

/**
 * Log tag for the edge-overscroll messages below.
 */
private const val TAG = "StoryFeedCard"

/**
 * Story 信息流卡片：图片 HorizontalPager + 越界滑动、捏合与长按处理，[chrome] 绘制在最上层。
 */
@Composable
internal fun StoryFeedCardContent(
    modifier: Modifier,
    config: StoryFeedConfig,
    uiState: StoryFeedCardUiState,
    storyFeedItem : StoryFeedItem,
    pagerState: PagerState,
    playContext: StoryFeedContentPlayContext,
    gestureState: StoryFeedContentGestureState,
    counts: StoryFeedContentCounts,
    makeSameState: StoryFeedContentMakeSameState,
    livePhotoViewModel: LivePhotoViewModel,
    isTopRemoved : Boolean ,
    makeSameFractionProvider: () -> Float,
    actions: StoryFeedChromeCallbacks,
    chrome: @Composable BoxScope.() -> Unit
) {
    // Keeps the latest callbacks reachable from effects and from pointerInput(Unit) coroutines,
    // which start once and would otherwise keep the first composition's actions.
    val actionsState = rememberUpdatedState(actions)

    val storyId = storyFeedItem.story.storyId
    val characterTraverseData : CharacterTraverseData? = storyFeedItem.story.characterTraverseData

    // Keyed by storyId, so a different story gets its own controller instead of carrying over a
    // zoom state.
    val storyPinchController = rememberStoryPinchController(storyId)
    // Remembered without keys, so the config text is read once while this card stays in
    // composition; later config changes show only after it re-enters.
    val commonTraverseText = remember {
        ConfigManager.getConfigString(
            "traverse",
            "traverse_text",
            R.string.common_traverse_text
        )
    }
    // Loading flag from the player holder, collected as Compose state so each StoryImageCard
    // recomposes when it flips.
    val livePhotoUiState by livePhotoViewModel.playerHolder.isLoading.collectAsState()
    // Written only by the multi-finger handler, which sets it false while two or more pointers are
    // pressed.
    var pagerScrollEnabled by remember { mutableStateOf(true) }
    // Kept as a State object, not just a delegate, so CallbackHolder can write the same instance
    // that the delegate on the next line reads.
    val allowLockPlaybackWhileTouchedState = remember { mutableStateOf(false) }
    var allowLockPlaybackWhileTouched by allowLockPlaybackWhileTouchedState
    // Handed to the gesture container: a make-same swipe sets the lock and drives the callbacks.
    val makeSameGestureHolder = remember(actions) { CallbackHolder(actions, allowLockPlaybackWhileTouchedState) }
    // Only the switch to true is reported here; the false side comes from the finger-up handler
    // that reports long-press off at gesture end.
    LaunchedEffect(allowLockPlaybackWhileTouched) {
        if (allowLockPlaybackWhileTouched) {
            actionsState.value.onLongPressingChanged(true)
        }
    }
    // Set by the StoryImageCard playback callback when a live photo plays while sliding is
    // disallowed; cleared on finger-up while scrolling is blocked.
    var wasLivePhotoPlayingBeforeLock by remember { mutableStateOf(false) }

    // && binds tighter than ||, so this is lock || (!allowStorySlide && wasPlaying); e.g. lock
    // false, allowStorySlide false, wasPlaying true gives true. Updated state lets the
    // pointerInput(Unit) block read the current value.
    val livePhotoBlocksPageScroll by rememberUpdatedState(
        allowLockPlaybackWhileTouched || !uiState.allowStorySlide && wasLivePhotoPlayingBeforeLock
    )

    // Goes through actionsState so each reset, including ones from effects launched earlier,
    // reaches the current callbacks.
    fun resetPinchAndLongPress() {
        storyPinchController.reset()
        actionsState.value.onPinchingChanged(false)
        actionsState.value.onLongPressingChanged(false)
    }

    // Runs on first composition too, so a newly shown story starts with pinch and long-press
    // cleared.
    LaunchedEffect(storyId) {
        resetPinchAndLongPress()
    }

    // Paging to another image drops any zoom or long-press held on the previous one.
    LaunchedEffect(playContext.currentImageIndex) {
        resetPinchAndLongPress()
    }

    // Resets only when the story loses selection; gaining selection does nothing.
    LaunchedEffect(playContext.isCurSelectStory) {
        if (!playContext.isCurSelectStory) {
            resetPinchAndLongPress()
        }
    }

    // Both handlers use the Initial pass and never consume, so children still get every event
    // after these have seen it.
    Box(
        modifier = modifier.debugTestTag("feeds_story_cell").fillMaxSize()
            .pointerInput(Unit) {
                // 手指全部抬起后解除实况图锁定
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                    waitForUpOrCancellation(pass = PointerEventPass.Initial)
                    // Runs after the last finger lifts or the gesture is cancelled, since the up
                    // result is ignored; both flags are cleared only while they are blocking page
                    // scroll.
                    if (livePhotoBlocksPageScroll) {
                        allowLockPlaybackWhileTouched = false
                        wasLivePhotoPlayingBeforeLock = false
                    }
                }
            }
            .pointerInput(Unit) {
                // 手指抬起时结束长按
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                    waitForUpOrCancellation(pass = PointerEventPass.Initial)
                    // Reported at the end of every gesture, even when no long-press started, so a
                    // held long-press state cannot survive a lift.
                    actionsState.value.onLongPressingChanged(false)
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // 做同款段的 pointerInput 返回值未被使用（消费按下会挡住做同款卡片的点击）；多指拦截串入 playerModifier
        val playerModifier = Modifier.debugTestTag("feed_story_player").fillMaxSize().apply {
            if (uiState.allowStorySlide && makeSameState.isInMakeSameEndSegment) {
                pointerInput(uiState.imageCardParams) {
                    awaitEachGesture {
                        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        if (uiState.allowStorySlide) {
                            down.consume()
                        }
                    }
                }
            }
        }.then(
            if (uiState.allowStorySlide) {
                // Installed only when sliding is allowed, since paging is disabled otherwise
                // anyway.
                Modifier.pointerInput(Unit) {
                    // 多指按下时禁止图片翻页
                    awaitEachGesture {
                        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        do {
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            // The first down is consumed by awaitFirstDown, so this counts from
                            // the next event: one finger keeps paging on, a second finger turns it
                            // off until fewer than two remain.
                            pagerScrollEnabled = event.changes.count { it.pressed } < 2
                        } while (event.changes.any { it.pressed })
                        // Re-enables paging once no pointer is pressed, whatever the count was
                        // before.
                        pagerScrollEnabled = true
                    }
                }
            } else Modifier
        )

        // Background image layer with Horizontal OverScroll Support
        HorizontalOverScrollWrapper(
            playerModifier,
            pagerState,
            !gestureState.isPinching && !gestureState.isLongPressing && !makeSameState.isInMakeSameEndSegment,
            config.enableLeftOverScroll,
            config.enableRightOverScroll,
            storyId,
            { _, _, dragDirection ->
                when (dragDirection) {
                    // 第一页右滑
                    HorizontalSide.RIGHT -> {
                        Logger.i(TAG, "第一页右滑，走统一右滑处理链路")
                        // Overscroll past the first page joins the same right-swipe callback the
                        // pager host uses, with false as its first argument.
                        actions.onPerformSwipeRight(false)
                    }
                    // 最后一页左滑
                    HorizontalSide.LEFT -> {
                        Logger.i(TAG, "最后一页左滑，走统一左滑处理链路")
                        // Mirror of the right side: overscroll past the last page joins the
                        // left-swipe callback with false.
                        actions.onPerformSwipeLeft(false)
                    }
                }
            }
        ) {
            // ── 图片层（HorizontalPager 仅管图片） ──
            val imageCount = storyFeedItem.story.images.size
            // Counts the make-same slot as an extra page in the test tag; e.g. 3 images with the
            // flow on gives feed_img_count_4.
            val imageCountTag = imageCount + if (makeSameState.isMakeSameFlowEnabled) 1 else 0
            // In the make-same end segment this is one past the last image index (3 images gives
            // 3).
            val confirmedPage = if (makeSameState.isMakeSameFlowEnabled && makeSameState.isInMakeSameEndSegment) {
                imageCount
            } else {
                // Otherwise the raw index is clamped to the image range; with no images the upper
                // bound is lifted to 0, so the range stays valid.
                makeSameState.rawProgressPageIndex.coerceIn(0, (imageCount - 1).coerceAtLeast(0))
            }

            // Preloads one neighbour page only for the selected story outside simple mode. User
            // paging needs the multi-finger guard, allowStorySlide and no end segment. Page keys
            // fall back to the page index when no image exists at that page.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().debugTestTag("feed_img_count_$imageCountTag"),
                beyondViewportPageCount = if (playContext.isCurSelectStory && !playContext.isSimpleMode) 1 else 0,
                userScrollEnabled = pagerScrollEnabled && uiState.allowStorySlide && !makeSameState.isInMakeSameEndSegment,
                key = { page ->
                    val url = storyFeedItem.story.images.getOrNull(page)?.url ?: page
                    "storyFeed_${storyId}_${page}_$url"
                }
            ) { page ->

                // 每页的 make-same 过渡状态
                val pageUiState : MakeSameTransitionUiState = resolveMakeSameTransitionUiState(
                    page,
                    storyFeedItem.story.images.size - 1,
                    makeSameState.rawProgressPageIndex,
                    storyFeedItem.story.images.size,
                    makeSameState.useBigInspirationButton,
                    makeSameState.isMakeSameFlowEnabled,
                    makeSameFractionProvider(),
                    uiState.imageCardParams,
                    uiState.makeSameImageCardParams
                )

                // Only the page matching currentImageIndex gets the index tag, and it carries
                // confirmedPage, not page.
                val cardModifier = Modifier.fillMaxSize().then(
                    if (page == playContext.currentImageIndex) {
                        Modifier.debugTestTag("feed_img_index_$confirmedPage")
                    } else {
                        Modifier
                    }
                )

                // StoryImageCard 需要 per-image 的 imageAnimVis
                val pageStripUiState = StoryImageFeedUiState(
                    pageUiState.imageCardParams,
                    pageUiState.makeSameSourceImageCardParams,
                    makeSameState.useBigInspirationButton,
                    uiState.allowStorySlide,
                    pageUiState.useMakeSameAnim,
                    pageUiState.makeSameFraction,
                    makeSameState.isMakeSameFlowEnabled && makeSameState.lastPageTraverseEnabled && characterTraverseData != null,
                    characterTraverseData?.ocFullBodyUrl,
                    commonTraverseText,
                    uiState.characterTraverseOptions
                )

                // Built per page; the swipe lambdas forward fromUser and drop the second argument.
                val pagerActions = StoryImagePagerHost(
                    pagerState,
                    { fromUser, _ -> actions.onPerformSwipeRight(fromUser) },
                    { fromUser, _ -> actions.onPerformSwipeLeft(fromUser) },
                    actions.onPauseOrResumeClick
                )

                // Every page shares the one story-level pinch controller and the card-level pinch
                // and long-press flags.
                val gestures = StoryImageGestureHostState(
                    storyPinchController,
                    gestureState.isPinching,
                    gestureState.isLongPressing,
                    actions.onPinchingChanged,
                    actions.onLongPressingChanged
                )

                StoryImageCard(
                    page,
                    cardModifier,
                    pageStripUiState,
                    pagerActions,
                    storyFeedItem,
                    config,
                    playContext.currentPageName,
                    counts.likeCount,
                    counts.commentCount,
                    playContext.isCurSelectStory,
                    playContext.isSimpleMode,
                    playContext.currentImageIndex,
                    gestures,
                    livePhotoUiState,
                    livePhotoViewModel,
                    isTopRemoved,
                    makeSameGestureHolder,
                    actions.onMakeSameClick,
                    actions.onLastPageTraverseInputClick,
                    actions.onLastPageTraverseOptionClick,
                    actions.onLastPageOneClickTraverse,
                    actions.onRedesignedPostPlayTraverseEntry,
                    { isPlaying, _ ->
                        if (!uiState.allowStorySlide && isPlaying && !wasLivePhotoPlayingBeforeLock) {
                            // Only the first play while sliding is disallowed sets this; it stays
                            // set until a finger-up clears it while scroll is blocked.
                            wasLivePhotoPlayingBeforeLock = true
                        }
                    },
                    { offset -> actions.onDoubleTap(offset) }
                )
            }
        }

        // Called in the Box scope, so chrome can align itself against the full-size card.
        chrome()
    }
}
