/*
 * Decides, each time run() is called, whether the story progress timer should start, pause or be
 * cancelled. When isRunning is false, it cancels any stored job and truncates progress to a whole
 * bar. Otherwise checkProgressState combines the pause, enter/exit, stage, timer and visibility
 * inputs into a ProgressState, and the matching branch calls startTimer or stopTimer, or cancels
 * the job. The same timerJob state is passed to both helpers and is also cancelled here directly.
 */
package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import lacp.AppLogger
import app.model2.Story
import app.model2.StoryState
import app.playback.DubbingPlaybackViewModel
import app.player.state.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ProgressTimerJob(
    val isRunning: Boolean,
    val isPaused: Boolean,
    val isEntering: Boolean,
    val isExiting: Boolean,
    val storyState: StoryState,
    val stageState: State<FeedStage>,
    val timerState: State<TimerMode>,
    val isMakeSameVisible: MutableState<Boolean>,
    val pageIndex: MutableState<Int>,
    val pausedState: MutableState<Boolean>,
    val playbackState: MutableState<Boolean>,
    val elapsedMillis: MutableState<Float>,
    val currentStage: MutableState<Int>,
    val exitState: State<app.story.ExitPhase>,
    val timerJob: MutableState<Job?>,
    val timerScope: DubbingPlaybackViewModel,
    val storyCache: PlayerState,
    val coroutineScope: CoroutineScope,
    val storyIndex: Int,
    val autoPlay: Boolean,
    val progressAnimatable: Animatable<Float, AnimationVector1D>,
    val onFinished: (Map<Int, List<String>>) -> Unit,
    val storyData: Story,
    val startTime: Long,
    val duration: Long,
    val progressFloat: MutableFloatState,
    val mutedState: MutableState<Boolean>,
    val frameCounter: IntState,
    val startTimeState: MutableLongState,
    val resumeState: State<Boolean>
) {
    suspend fun run() {
        if (isRunning == false) {
            // A null job is skipped. The truncation below drops the partial bar, so 2.7 becomes
            // 2.0.
            timerJob.value?.cancel()
            // When stopped, ensure progress reflects last integer bar
            progressFloat.floatValue = progressFloat.floatValue.toInt().toFloat()
        } else when (checkProgressState(isPaused, isEntering, isExiting, storyState, stageState, timerState, isMakeSameVisible, pageIndex, pausedState, playbackState, elapsedMillis, currentStage, exitState)) {
            ProgressState.RUN -> {
                AppLogger.debug("StoryFeedCard", "Starting timer - checkProgressState() = RUN")
                // 1000f / 30f is computed in float and gives about 33.33, one thirtieth of 1000.
                startTimer(timerScope, storyCache, coroutineScope, timerJob, 1000f / 30f, storyIndex, autoPlay, progressAnimatable, onFinished, storyData, startTime, duration, progressFloat, mutedState, frameCounter, startTimeState, resumeState)
            }
            // PAUSE goes through stopTimer with the view model and player state, while HIDE only
            // cancels the job directly.
            ProgressState.PAUSE -> stopTimer(timerScope, storyCache, timerJob)
            ProgressState.HIDE -> timerJob.value?.cancel()
        }
    }

}
