/*
 * Starts a refresh once a pull is complete. It marks refreshing, scrolls the grid to its first
 * item, animates indicatorOffset to triggerOffset and gives a long-press haptic. It then launches
 * the spinner in scope and stores it in jobHolder before calling onRefresh. The stored job is the
 * one the reset and settle functions cancel, and because it runs in scope it outlives this call.
 */
package compose.widget

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Starts a refresh: scrolls to the top, moves the indicator to the trigger offset and spins it until cancelled.
suspend fun RefreshTriggerJob(enabled: Boolean, pulled: Boolean, alreadyRefreshing: Boolean, gridState: LazyGridState, triggerOffset: Float, haptics: HapticFeedback, scope: CoroutineScope, onRefresh: () -> Unit, refreshingState: MutableState<Boolean>, showIndicator: MutableState<Boolean>, jobHolder: MutableState<Job?>, indicatorOffset: MutableFloatState, rotationState: MutableFloatState) {
    // A disabled trigger, an incomplete pull or a refresh already running, whether passed in or
    // held in refreshingState, returns before any state is touched.
    if (!enabled || !pulled || alreadyRefreshing) return
    if (refreshingState.value) return
    showIndicator.value = true
    // This is set before the first suspension, so an overlapping trigger stops at the
    // refreshingState check above.
    refreshingState.value = true
    gridState.scrollToItem(0, 0)
    // Any earlier spinner is cancelled so that only one coroutine writes rotationState.
    jobHolder.value?.cancel()
    jobHolder.value = null
    // The animation starts from the current offset; an indicator dragged to 120 with a trigger of
    // 80 moves down to 80, and one at 0 moves up.
    val state = androidx.compose.animation.core.Animatable(indicatorOffset.floatValue)
    state.animateTo(
        targetValue = triggerOffset,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        block = { onIndicatorChanged(indicatorOffset, this) },
    )
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    // The spinner is launched rather than awaited, so onRefresh runs at once while the spin
    // continues until the job is cancelled.
    jobHolder.value = scope.launch {
        val rotation = androidx.compose.animation.core.Animatable(0f)
        // isActive is checked between turns; cancelling the job ends the animateTo that is
        // running.
        while (this@launch.isActive) {
            rotation.animateTo(
                targetValue = rotation.value + 360f,
                animationSpec = tween(durationMillis = 1000, easing = LinearEasing),
                block = { onRotationChanged(rotationState, this) },
            )
        }
    }
    // This runs only after the indicator reaches triggerOffset and the spinner job is stored.
    onRefresh()
}

private fun onIndicatorChanged(state: MutableFloatState, animatable: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) {
    state.floatValue = animatable.value
}

private fun onRotationChanged(state: MutableFloatState, animatable: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) {
    // For example, 720 becomes 0 and 540 becomes 180, which keeps the stored angle within [0,
    // 360).
    state.floatValue = animatable.value % 360f
}
