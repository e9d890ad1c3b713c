/*
 * Performs the same wind-down as PullRefreshResetJob without any callback. It cancels the stored
 * spinner, zeroes progress, slides dragOffset to 0 over 300 ms and then clears isRefreshing.
 */
package compose.widget

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

// Stops a running refresh animation and settles the indicator back to zero.
suspend fun PullRefreshSettleJob(refreshing: Boolean, jobHolder: MutableState<Job?>, progress: MutableFloatState, dragOffset: MutableFloatState, isRefreshing: MutableState<Boolean>) {
    // Each early return leaves every state untouched: still refreshing, no stored job, or a job
    // that already completed.
    if (refreshing) return
    val existing = jobHolder.value ?: return
    if (!existing.isActive) return
    jobHolder.value?.cancel()
    jobHolder.value = null
    progress.floatValue = 0f
    // For example, an offset of 60 animates to 0 and dragOffset follows on each frame, while an
    // offset of 0 skips the animation.
    if (dragOffset.floatValue > 0f) {
        val state = androidx.compose.animation.core.Animatable(dragOffset.floatValue)
        state.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
            block = { onProgressChanged(dragOffset, this) },
        )
    }
    isRefreshing.value = false
}

/**
 * Despite its name, this copies the animated value into dragOffset.
 */
private fun onProgressChanged(state: MutableFloatState, animatable: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) {
    state.floatValue = animatable.value
}
