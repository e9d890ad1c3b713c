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
import overscroll.DragDirection
import overscroll.HorizontalOverScrollWrapper
import app.obtato.MakeSameTransitionUiState
import storycard.rememberStoryPinchController
import storycard.resolveMakeSameTransitionUiState
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import feed.card.StoryImageCard
import storyimage.StoryImageGestures
import storyimage.StoryImagePagerActions
import storyimage.StoryImageUiState
import strings.RemoteStrings
import strings.StringModules
import app.compose2.debugTestTag

private const val TAG = "StoryFeedCard"

/**
 * Story 信息流卡片：图片 HorizontalPager + 越界滑动、捏合与长按处理，[chrome] 绘制在最上层。
 */
@Composable
fun StoryFeedCardContent(
    modifier: Modifier,
    config: StoryFeedConfig,
    uiState: StoryFeedUiState,
    storyFeedItem : StoryFeedItem,
    pagerState: PagerState,
    playContext: StoryPlayContext,
    gestureState: StoryGestureState,
    counts: StoryCounts,
    makeSameState: MakeSameState,
    livePhotoViewModel: LivePhotoViewModel,
    isTopRemoved : Boolean ,
    makeSameFractionProvider: () -> Float,
    actions: StoryFeedActions,
    chrome: @Composable BoxScope.() -> Unit
) {
    // Held in an updated state so the effects and gesture coroutines, which are not restarted when
    // actions change, always call the latest callbacks.
    val actionsState = rememberUpdatedState(actions)

    val storyId = storyFeedItem.story.getStoryId()
    val characterTraverseData : CharacterTraverseData? = storyFeedItem.story.getCharacterTraverseData()

    // Keyed on storyId, so each story gets its own pinch controller.
    val storyPinchController = rememberStoryPinchController(storyId)
    // Remembered without keys, so the text is looked up once while this card stays in composition.
    val commonTraverseText = remember {
        RemoteStrings.getString(
            StringModules.of("traverse"),
            "traverse_text",
            R.string.common_traverse_text
        )
    }
    val livePhotoUiState by livePhotoViewModel.player.isPlaying.collectAsState()
    var pagerScrollEnabled by remember { mutableStateOf(true) }
    var allowLockPlaybackWhileTouched by remember { mutableStateOf(false) }
    var wasLivePhotoPlayingBeforeLock by remember { mutableStateOf(false) }

    // Read from a pointerInput keyed on Unit, so it goes through an updated state to see the
    // current value instead of the one captured at first composition.
    val livePhotoBlocksPageScroll by rememberUpdatedState(
        allowLockPlaybackWhileTouched || !uiState.isSelected && wasLivePhotoPlayingBeforeLock
    )

    fun resetPinchAndLongPress() {
        storyPinchController.reset()
        actionsState.value.onPinchingChanged(false)
        actionsState.value.onLongPressingChanged(false)
    }

    // A new story must not inherit pinch or long-press state from the previous one.
    LaunchedEffect(storyId) {
        resetPinchAndLongPress()
    }

    // Changing the feed index drops any pinch or long press in progress.
    LaunchedEffect(playContext.currentIndex) {
        resetPinchAndLongPress()
    }

    // Also runs on first composition, but only resets once the card is hidden.
    LaunchedEffect(playContext.isVisible) {
        if (!playContext.isVisible) {
            resetPinchAndLongPress()
        }
    }

    Box(
        modifier = modifier.debugTestTag("feeds_story_cell").fillMaxSize()
            .pointerInput(Unit) {
                // 手指全部抬起后解除实况图锁定
                awaitEachGesture {
                    // The Initial pass with requireUnconsumed = false sees every touch before the
                    // pager and image gestures can consume it.
                    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                    // Returns when all pointers are up or the gesture is cancelled; both cases
                    // release the lock below.
                    waitForUpOrCancellation(pass = PointerEventPass.Initial)
                    // Only clears the flags while they are blocking, so an ordinary tap writes no
                    // state.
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
                    // Runs on every release or cancellation, so a long press never outlives the
                    // fingers that started it.
                    actionsState.value.onLongPressingChanged(false)
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // pointerInput 的返回值未被使用，playerModifier 保持原样
        val playerModifier = Modifier.debugTestTag("feed_story_player").fillMaxSize().apply {
            if (uiState.isSelected && makeSameState.isTransitioning) {
                pointerInput(uiState.transitionToPage) {
                    awaitEachGesture {
                        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        if (uiState.isSelected) {
                            down.consume()
                        }
                    }
                }
            }
            if (uiState.isSelected) {
                pointerInput(Unit) {
                    // 多指按下时禁止图片翻页
                    awaitEachGesture {
                        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        do {
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            pagerScrollEnabled = event.changes.count { it.pressed } < 2
                        } while (event.changes.any { it.pressed })
                        pagerScrollEnabled = true
                    }
                }
            }
        }

        // Background image layer with Horizontal OverScroll Support
        HorizontalOverScrollWrapper(
            playerModifier,
            pagerState,
            !gestureState.isPinching && !gestureState.isLongPressing && !makeSameState.isTransitioning,
            config.enablePreviousOverScroll,
            config.enableNextOverScroll,
            storyId,
            { _, _, dragDirection ->
                when (dragDirection) {
                    // 第一页右滑
                    DragDirection.RIGHT -> {
                        // Overscroll past the first page goes to the feed-level previous swipe
                        // with fromUser set to false.
                        Logger.i(TAG, "第一页右滑，走统一右滑处理链路")
                        actions.onSwipeToPrevious(false)
                    }
                    // 最后一页左滑
                    DragDirection.LEFT -> {
                        // Overscroll past the last page goes to the feed-level next swipe with
                        // fromUser set to false.
                        Logger.i(TAG, "最后一页左滑，走统一左滑处理链路")
                        actions.onSwipeToNext(false)
                    }
                }
            }
        ) {
            // ── 图片层（HorizontalPager 仅管图片） ──
            val imageCount = storyFeedItem.story.getImages().size
            // Counts the make-same page as an extra page, e.g. 3 images plus a make-same page
            // gives the tag "feed_img_count_4".
            val imageCountTag = imageCount + if (makeSameState.hasMakeSamePage) 1 else 0
            // While a make-same page is transitioning, the confirmed page is the index just past
            // the last image, e.g. 3 images gives page 3.
            val confirmedPage = if (makeSameState.hasMakeSamePage && makeSameState.isTransitioning) {
                imageCount
            } else {
                // Clamped to the image range, e.g. 3 images and targetPage 5 gives 2; with no
                // images the upper bound is lifted to 0, because coerceIn throws when max is below
                // min.
                makeSameState.targetPage.coerceIn(0, (imageCount - 1).coerceAtLeast(0))
            }

            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().debugTestTag("feed_img_count_$imageCountTag"),
                beyondViewportPageCount = if (playContext.isVisible && !playContext.isScrolling) 1 else 0,
                userScrollEnabled = pagerScrollEnabled && uiState.isSelected && !makeSameState.isTransitioning,
                key = { page ->
                    val url = storyFeedItem.story.getImages().getOrNull(page)?.getUrl() ?: page
                    "storyFeed_${storyId}_${page}_$url"
                }
            ) { page ->

                // 每页的 make-same 过渡状态
                val pageUiState : MakeSameTransitionUiState = resolveMakeSameTransitionUiState(
                    page,
                    storyFeedItem.story.getImages().size - 1,
                    makeSameState.targetPage,
                    storyFeedItem.story.getImages().size,
                    makeSameState.isSucceeded,
                    makeSameState.hasMakeSamePage,
                    makeSameFractionProvider(),
                    uiState.transitionToPage,
                    uiState.transitionState
                )

                // Only the page at the current feed index carries the index tag, and it reports
                // confirmedPage, not the page number.
                val cardModifier = Modifier.fillMaxSize().then(
                    if (page == playContext.currentIndex) {
                        Modifier.debugTestTag("feed_img_index_$confirmedPage")
                    } else {
                        Modifier
                    }
                )

                // StoryImageCard 需要 per-image 的 imageAnimVis
                val pageStripUiState = StoryImageUiState(
                    pageUiState.imageAnimVis,
                    pageUiState.shouldActivateTransition,
                    makeSameState.isSucceeded,
                    uiState.isSelected,
                    pageUiState.overlayFraction,
                    pageUiState.isLocalImageAffected,
                    makeSameState.hasMakeSamePage && makeSameState.isMySelected && characterTraverseData != null,
                    characterTraverseData?.getOcFullBodyUrl(),
                    commonTraverseText,
                    uiState.accountId
                )

                val pagerActions = StoryImagePagerActions(
                    pagerState,
                    { fromUser, _ -> actions.onSwipeToPrevious(fromUser) },
                    { fromUser, _ -> actions.onSwipeToNext(fromUser) },
                    actions.onImageTap
                )

                val gestures = StoryImageGestures(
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
                    playContext.source,
                    counts.likeCount,
                    counts.commentCount,
                    playContext.isVisible,
                    playContext.isScrolling,
                    playContext.currentIndex,
                    gestures,
                    livePhotoUiState,
                    livePhotoViewModel,
                    isTopRemoved,
                    { locked ->
                        allowLockPlaybackWhileTouched = locked
                        // A locked long press keeps page scrolling blocked until every finger
                        // lifts.
                        actions.onLongPressingChanged(locked)
                    },
                    actions.onClick,
                    actions.onImageLoaded,
                    actions.onImageError,
                    actions.onLongClick,
                    actions.onImageSizeChanged,
                    { isPlaying, _ ->
                        if (!uiState.isSelected && isPlaying && !wasLivePhotoPlayingBeforeLock) {
                            // Latches the first report of playback that starts while the card is
                            // not selected; it stays set until the next full release clears it.
                            wasLivePhotoPlayingBeforeLock = true
                        }
                    },
                    { offset -> actions.onDoubleTap(offset) }
                )
            }
        }

        chrome()
    }
}
