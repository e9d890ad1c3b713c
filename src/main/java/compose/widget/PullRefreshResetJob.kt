/*
 * Winds down a refresh once refreshing is false. It cancels the spinner job kept in jobHolder,
 * zeroes progress and slides dragOffset back to 0 over 300 ms. It then clears isRefreshing and
 * runs onReset only if a callback was marked pending.
 */
package compose.widget

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

// Stops a running refresh animation, settles the indicator back to zero and fires the pending callback.
suspend fun PullRefreshResetJob(refreshing: Boolean, onReset: (() -> Unit)?, jobHolder: MutableState<Job?>, progress: MutableFloatState, dragOffset: MutableFloatState, isRefreshing: MutableState<Boolean>, callbackPending: MutableState<Boolean>) {
    // Nothing changes while still refreshing, when no job is stored, or when the stored job has
    // already finished.
    if (refreshing) return
    val existing = jobHolder.value ?: return
    if (!existing.isActive) return
    jobHolder.value?.cancel()
    // Clearing the holder makes any repeated call stop at the null check above.
    jobHolder.value = null
    progress.floatValue = 0f
    // This is skipped at rest, so a zero or negative offset gets no animation.
    if (dragOffset.floatValue > 0f) {
        val state = androidx.compose.animation.core.Animatable(dragOffset.floatValue)
        state.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
            block = { onOffsetChanged(dragOffset, this) },
        )
    }
    // This is set only after the slide returns, so isRefreshing stays true while the indicator is
    // still moving.
    isRefreshing.value = false
    if (callbackPending.value) {
        onReset?.invoke()
        // The flag is cleared even when onReset is null, so a pending request never fires later.
        callbackPending.value = false
    }
}

private fun onOffsetChanged(state: MutableFloatState, animatable: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) {
    state.floatValue = animatable.value
}
