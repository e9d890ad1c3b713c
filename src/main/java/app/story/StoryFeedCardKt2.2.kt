package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.dialog3.DialogManager
import app.dialog3.StoryPlayerController
import app.fenbelix.FenbeLixViewModel
import kotlinx.coroutines.cgj_2
import lacp.LogUtils
import app.model2.GestureType
import model.StoryCardItem
import app.model2.StoryFeedConfig
import app.playback.DubbingPlaybackViewModel
import app.obtato.PageMode
import obtato.StoryDisposeHandler
import app.obtato.StoryPlaybackTracker
import app.obtato.StoryReporter
import obtato.resolveMakeSameInteractiveAlpha

/**
 * 检查播放进度状态
 * 统一判断当前是否应该推进进度条
 */
internal fun checkProgressState(isRedesignedTraversePlaybackBlocked: Boolean, isScrollInProgress: Boolean, isGestureDialogVisible: Boolean, activeGuideType: GestureType?, curAutoPlayStatusState: State<Boolean>, interceptAutoPlayerState: State<Boolean>, isViewResumedState: MutableState<Boolean>, isPausedByPlayerControllerState: MutableState<Boolean>, backgroundState: MutableState<Boolean>, isUserTouchingState: MutableState<Boolean>, showBaseImagePiPGuideDialogState: MutableState<Boolean>, isPipBouncingState: MutableState<Boolean>, shouldProgressRunState: State<Boolean>): RunState {
    // Checks run in order and the first match wins, so every STOP condition outranks the player's
    // own pause. Disabled auto play stops the bar before anything else is looked at.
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
        // Only the TAP guide blocks progress; other guide types leave the bar running while the
        // dialog is visible.
        RunState.STOP
    } else if (!shouldProgressRun(shouldProgressRunState)) {
        // Reached only when no STOP condition holds, so PAUSE_BY_PLAYER means the only thing
        // blocking the bar is shouldProgressRun being false.
        RunState.PAUSE_BY_PLAYER
    } else {
        RunState.RUN
    }

    // Every state is read again here for the log, after the result is already fixed.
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
    curStory: StoryCardItem,
    inspirationAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    inspirationProgress: MutableFloatState,
    curPageModeState: MutableState<PageMode>,
    shouldPlayAll: Boolean = false
) {
    // When disabled, neither progress nor page mode is touched.
    if (!isEnableAnim) {
        return
    }

    LogUtils.d(
        "StoryFeedCard", "MakeSame: enterMakeSameAnim 开始, progress=${
            getInspirationProgress(
                inspirationProgress
            )
        }"
    )

    if (!shouldPlayAll) {
        // Moves progress one past the last real page index. With 5 images this gives 5f, while
        // exitMakeSameAnim gives 4f. With no images it gives 0f.
        setInspirationProgress(inspirationProgress, curStory.story.images.size.toFloat())
    }

    // alphaAnimatable -> 1.0(完全不透明), duration=350ms
    inspirationAlphaAnimatable.animateTo(1f, tween(durationMillis =  350)) {
        // Switches the page mode once alpha reaches 0.1, early in the 350ms fade-in, instead of
        // waiting for the end.
        if (value >= 0.1f && curPageModeState.value != PageMode.MakeSamePage) {
            curPageModeState.value = PageMode.MakeSamePage
        }
    }

    // Sets the mode again in case no frame crossed the threshold. If the coroutine is cancelled,
    // animateTo throws and this line is skipped, so the mode keeps whatever the last frame set.
    curPageModeState.value = PageMode.MakeSamePage

    LogUtils.d(
        "StoryFeedCard", "MakeSame: enterMakeSameAnim 完成, progress=${
            getInspirationProgress(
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
    curStory: StoryCardItem,
    inspirationProgress: MutableFloatState,
    curPageModeState: MutableState<PageMode>,
    keepProgress: Boolean = false
) {
    LogUtils.d(
        "StoryFeedCard", "MakeSame: exitMakeSameAnim 开始, progress=${
            getInspirationProgress(
                inspirationProgress
            )
        }"
    )

    //关闭投筛动画, alphaAnimatable -> 0.0(完全透明), duration=350ms
    inspirationAlphaAnimatable.animateTo(0f, tween(durationMillis = 350)) {
        // Switches back to the real page once alpha falls to 0.7, early in the fade-out.
        if (value <= 0.7f && curPageModeState.value != PageMode.RealPage) {
            curPageModeState.value = PageMode.RealPage
        }
    }

    curPageModeState.value = PageMode.RealPage

    if (!keepProgress) {
        // Lands on the last real page, n - 1. With 5 images this is 4f; with no images it becomes
        // -1f.
        setInspirationProgress(inspirationProgress, curStory.story.images.size - 1f)
    }

    LogUtils.d(
        "StoryFeedCard", "MakeSame: exitMakeSameAnim 完成, progress=${
            getInspirationProgress(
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
        "MakeSame: exitMakeSameAnimToFirstPage 开始, progress=${getInspirationProgress(inspirationProgress)}"
    )

    inspirationAlphaAnimatable.animateTo(0f, tween(durationMillis = 350)) {
        if (value <= 0.7f && curPageModeState.value != PageMode.RealPage) {
            curPageModeState.value = PageMode.RealPage
        }
    }

    curPageModeState.value = PageMode.RealPage
    // Progress is reset only after the mode is already RealPage.
    setInspirationProgress(inspirationProgress, 0f)

    LogUtils.d(
        "StoryFeedCard",
        "MakeSame: exitMakeSameAnimToFirstPage 完成, progress=${getInspirationProgress(inspirationProgress)}"
    )
}

/**
 * 上报播放/暂停点击，并切换播放状态
 */
private fun handlePauseOrResumeClick(
    storyItem: StoryCardItem,
    storyId: String,
    config: StoryFeedConfig,
    playSource: String,
    reportExtra: String,
    viewModel: FenbeLixViewModel,
    isPlayingState: State<Boolean>
) {
    // The playing state is read before anything changes, so "pause" is reported when it is
    // currently playing.
    StoryReporter.reportPlayPauseClick(storyItem, storyId, config.sourcePageName, if (curAutoPlayStatus(isPlayingState)) "pause" else "play", playSource, reportExtra)
    // Main content is made visible exactly when it was not playing before the click.
    viewModel.setMainContentVisible(!curAutoPlayStatus(isPlayingState))
}

private fun noOpAction() {
}

fun curStory(state: State<StoryCardItem>): StoryCardItem = state.value

internal fun readLongState(state: State<Long>): Long = state.value

private fun setJobState(state: MutableState<cgj_2?>, job: cgj_2?) {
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
    val start = getStartOffset(startOffsetState)
    val end = getEndOffset(endOffsetState)
    // Returns null if either point is missing. A delta is end minus start, e.g. start (10, 20) and
    // end (40, 5) give (30, -15).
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
    if (isEnabled) {
        val playerController = StoryPlayerController.getInstance()
        val controllers = playerController.autoPlayControllers
        // The contains check keeps a controller from being added twice. The dialog pause below
        // runs only on a new registration.
        if (!controllers.contains(controller)) {
            controllers.add(controller)
            LogUtils.d("StoryPlayerController", "Registered auto play controller: " + controller.javaClass.simpleName)
            // A player control dialog already open pauses auto play immediately, marking both the
            // controller and the shared player as paused by the dialog.
            if (DialogManager.hasPlayerControlDialog()) {
                LogUtils.d("StoryPlayerController", "Found player control dialog, pausing auto play immediately")
                setPausedByPlayerController(controller.isPausedByPlayerControllerState, true)
                playerController.isAutoPlaying.value = false
                playerController.isPausedByDialog = true
            }
        }
        // Removal happens on dispose, so the controller stays registered while the effect is
        // active.
        return onDispose {
            playerController.autoPlayControllers.remove(controller)
        }
    }
    return onDispose { }
}

private fun storyImageCount(story: StoryCardItem): Int = story.story.images.size

private fun isUserTouching(state: MutableState<Boolean>): Boolean = state.value

private fun setUserTouching(state: MutableState<Boolean>, isTouching: Boolean) {
    state.value = isTouching
}

private fun GraphicsLayerScope.applyMakeSameAlpha(
    isMakeSameEnabled: Boolean,
    alphaAnimatable: Animatable<Float, AnimationVector1D>,
    visibleAlpha: Float
) {
    // The 0.1f here is the same alpha at which enterMakeSameAnim switches to MakeSamePage.
    alpha = resolveMakeSameInteractiveAlpha(isMakeSameEnabled, alphaAnimatable.value, 0.1f, visibleAlpha)
}

private fun DisposableEffectScope.storyDisposeEffect(
    isEnabled: Boolean,
    state: State<Boolean>,
    handler: StoryDisposeHandler
): DisposableEffectResult {
    if (isEnabled) {
        // The state is read at dispose time, not when the effect starts.
        return onDispose {
            handler.handleDispose(state.value)
        }
    }
    return onDispose { }
}

private fun DisposableEffectScope.playbackTrackingEffect(
    isEnabled: Boolean,
    jobState: MutableState<cgj_2?>,
    viewModel: DubbingPlaybackViewModel,
    parentStoryId: String,
    tracker: StoryPlaybackTracker,
    isViewResumedState: State<Boolean>,
    shouldPlayState: State<Boolean>
): DisposableEffectResult {
    // Even when disabled, disposal still clears the stored job.
    if (!isEnabled) {
        return onDispose {
            setJobState(jobState, null)
        }
    }
    return onDispose {
        // Tracking is stopped with the resume and play values current at dispose, before the job
        // reference is cleared.
        viewModel.stopPlaybackTracking(parentStoryId, tracker, isViewResumedState.value, shouldPlayState.value)
        setJobState(jobState, null)
    }
}
