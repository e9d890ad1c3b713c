/*
 * Drives story progress as a float whose integer part is the current image index. Each tick adds
 * the tick length divided by the page's duration and reports the new value when the integer page
 * changes. When the value reaches the threshold, it resets to zero and starts again. With
 * auto-advance, passing the last image launches a separate animation job, and the animatable is
 * later animated back before the real page returns. The loop has no exit and runs until its
 * coroutine is cancelled.
 */
package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.model2.StoryFeedItem
import app.player.state.PlaybackState
import app.player.state.LivePhotoViewModel
import app.playback.DubbingPlaybackViewModel
import app.obtato.PageMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lacp.LogUtils

suspend fun CoroutineScope.storyProgressLoop(
    durationSeconds: Float,
    threshold: Int,
    autoAdvance: Boolean,
    animatable: Animatable<Float, AnimationVector1D>,
    onProgress: ((Float) -> Unit)?,
    story: StoryFeedItem,
    viewModel: DubbingPlaybackViewModel,
    playerState: LivePhotoViewModel,
    pageDurationMs: Long,
    lastDurationMs: Long,
    progressState: MutableFloatState,
    pageModeState: MutableState<PageMode>,
    pageIndexState: IntState,
    durationState: MutableLongState,
    playbackSpeedState: State<Long>
) {
    while (true) {
        // Each pass waits one tick. The tick is the float truncated to whole milliseconds, and the
        // same float is the numerator of every progress step below.
        delay(durationSeconds.toLong())
        while (progressState.floatValue < threshold) {
            // With auto-advance, once the index is at or past the image count, progress moves at
            // the fixed page rate, capped at the threshold so the inner loop ends exactly there.
            // For example, a 16 ms tick over a 2000 ms page adds 0.008.
            if (autoAdvance && progressState.floatValue.toInt() >= story.story.images.size) {
                val currentPageDuration = durationSeconds / pageDurationMs
                val nextValue = progressState.floatValue + currentPageDuration
                progressState.floatValue = nextValue.coerceAtMost(threshold.toFloat())
            } else {
                // 时长变化时使用新时长，否则优先使用当前图片的停留时长
                val actualDuration = if (durationState.longValue != lastDurationMs) {
                    durationState.longValue
                } else {
                    // stayDuration is in seconds; a zero value or a missing image falls back to
                    // the last duration.
                    val pageIndex = progressState.floatValue.toInt()
                    val nextPage = story.story.images.getOrNull(pageIndex)
                    if (nextPage != null && nextPage.stayDuration > 0) {
                        nextPage.stayDuration * 1000L
                    } else {
                        lastDurationMs
                    }
                }
                val currentPageDuration =
                    durationSeconds / maxOf(actualDuration, playbackSpeedState.value).coerceAtLeast(1)
                val nextValue = progressState.floatValue + currentPageDuration
                if (autoAdvance) {
                    val pageIndex = progressState.floatValue.toInt()
                    val isLastPage = pageIndex == story.story.images.size - 1
                    // Crossing the last image's end: with three images, 2.98 plus 0.04 gives 3.02,
                    // whose integer part 3 exceeds index 2.
                    if (isLastPage && nextValue.toInt() > pageIndex) {
                        // 到达最后一页末尾：进度置满并启动拉升动画
                        progressState.floatValue = story.story.images.size.toFloat()
                        // The job runs in its own coroutine, so this loop keeps ticking the span
                        // beyond the images up to the threshold.
                        launch { EnterMakeSameAnimJob(autoAdvance, story, animatable, progressState, pageModeState).run() }
                    } else {
                        // onProgress fires only when the integer page index changes, not on every
                        // tick.
                        if (nextValue.toInt() != progressState.floatValue.toInt() && onProgress != null) {
                            onProgress(nextValue)
                        }
                        progressState.floatValue = nextValue
                    }
                } else {
                    // Without auto-advance the last image gets no special ending; progress simply
                    // runs on to the threshold.
                    if (nextValue.toInt() != progressState.floatValue.toInt() && onProgress != null) {
                        onProgress(nextValue)
                    }
                    progressState.floatValue = nextValue
                }
            }
            delay(durationSeconds.toLong())
        }
        // 进度走完：自动播放时先回弹动画，再切回真实页
        if (autoAdvance) {
            // During the animation, the frame callback switches to the real page once the value
            // falls to 0.7 or below. The assignment after it sets the real page regardless.
            animatable.animateTo(0f) { onStoryProgress(pageModeState, this) }
            pageModeState.value = PageMode.RealPage
        }
        // Progress is reset and page 0 is reported, so listeners restart from the first image.
        progressState.floatValue = 0f
        onProgress?.invoke(progressState.floatValue)
        // For a single-image story, the restart replays that page: the last played index is
        // cleared to -1 and page 0 is announced. If pages is empty, null is announced instead.
        if (story.story.images.size == 1) {
            val newPage = story.story.pages.getOrNull(0)
            // The log shows the old index, before it is cleared.
            LogUtils.debug(
                "DubbingPlaybackViewModel",
                "onStoryLooped: reset lastPlayedPageIndex=${viewModel.lastPlayedPageIndex}"
            )
            viewModel.lastPlayedPageIndex = -1
            viewModel.onPageChanged(newPage)

            val playerStateHolder = playerState.playerHolder
            // Only a player currently in PLAY state is rewound to the start.
            if (playerStateHolder.playState == PlaybackState.PLAY) playerStateHolder.player.seekTo(0)
        }
    }
}

/**
 * Frame callback for the return animation. The identity check avoids writing the state again once
 * it already holds RealPage.
 */
private fun onStoryProgress(
    pageModeState: MutableState<PageMode>,
    animatable: Animatable<Float, AnimationVector1D>
) {
    if (animatable.value <= 0.7f && pageModeState.value !== PageMode.RealPage) {
        pageModeState.value = PageMode.RealPage
    }
}
