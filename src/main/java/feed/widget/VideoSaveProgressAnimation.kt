/*
 * Drives a save-progress bar from the incoming save state, storing that state in the holder and
 * then showing, animating or hiding the bar. While saving, progress is rebuilt from the time since
 * saveStartTimeMs, so calling it again resumes rather than restarts.
 */
package feed.widget

import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import app.story.SaveState

suspend fun VideoSaveProgressAnimation(
    saveState: SaveState,
    lastSaveStateHolder: MutableState<SaveState>,
    isVisibleState: MutableState<Boolean>,
    progressAnimatable: Animatable<Float, AnimationVector1D>,
    saveStartTimeMs: Long,
    onAnimationFinished: () -> Unit
) {
    // The previous state is read before being overwritten so COMPLETING can check what preceded
    // it.
    val lastSaveState = lastSaveStateHolder.value
    lastSaveStateHolder.value = saveState
    when (saveState) {
        SaveState.IDLE -> {
            isVisibleState.value = false
            // IDLE resets silently and does not invoke onAnimationFinished.
            progressAnimatable.snapTo(0f)
        }
        SaveState.SAVING, SaveState.SAVING_REMOTE -> {
            isVisibleState.value = true
            // Progress is estimated against an assumed 20 second save and capped at 95% until completion.
            val elapsedTime = (SystemClock.elapsedRealtime() - saveStartTimeMs).coerceAtLeast(0L)

            // Example: 5000 ms elapsed gives 5000 / 20000 * 0.95 = 0.2375 as the start, with 15000
            // ms left to reach 0.95.
            val startValue = (elapsedTime.toFloat() / 20000L * 0.95f).coerceIn(0f, 0.95f)
            val remainingDuration = (20000L - elapsedTime).coerceAtLeast(0L)

            progressAnimatable.snapTo(startValue)

            // After 20 seconds the start clamps to 0.95 and no time remains, so the bar holds
            // there.
            if (startValue < 0.95f && remainingDuration > 0) {
                progressAnimatable.animateTo(
                    targetValue = 0.95f,
                    animationSpec = tween(remainingDuration.toInt(), easing = LinearEasing)
                )
            }
        }
        SaveState.COMPLETING -> {
            // Only a move from SAVING or SAVING_REMOTE to COMPLETING animates to full over 500 ms.
            // Any other previous state hides the bar at once.
            if (lastSaveState == SaveState.SAVING || lastSaveState == SaveState.SAVING_REMOTE) {
                isVisibleState.value = true
                progressAnimatable.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(500, easing = LinearEasing)
                )
            }
            // Reached after the fill finishes, or at once otherwise, leaving the bar empty for the
            // next save.
            isVisibleState.value = false
            progressAnimatable.snapTo(0f)
            onAnimationFinished()
        }
    }
}
