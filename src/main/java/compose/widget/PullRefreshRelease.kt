package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This decides what to do after the user lets go of the screen.
 * It's the logic for the return animation and the spinner.
 */
internal suspend fun CoroutineScope.pullRefreshRelease(
    threshold: Float,
    isRefreshing: Boolean,
    isPending: Boolean,
    isDragging: Boolean,
    onRefresh: () -> Unit,
    offsetRef: MutableFloatState,
    rotationRef: MutableFloatState,
    refreshJobRef: MutableState<Job?>,
    isRefreshingRef: MutableState<Boolean>,
    dragStartOffsetRef: MutableState<Float?>
) {
    // Both the inclusive threshold and isRefreshing are required here. Without them the indicator
    // snaps back to 0.
    if (offsetRef.floatValue >= threshold && isRefreshing) {
        // Past the threshold: refresh and start the spinner unless pending or dragging.
        if (!isPending && !isDragging) {
            // When pending or dragging, nothing animates and the offset stays where it is.
            onRefresh()
            refreshJobRef.value?.cancel()
            // Launched without waiting, so this function returns while the spinner keeps running.
            val refreshJob = launch { pullRefreshSpinnerLoop(rotationRef) }
            refreshJobRef.value = refreshJob
        }
    } else {
        Animatable(offsetRef.floatValue).apply {
            animateTo(
                targetValue = 0f,
                animationSpec = tween(300, easing = FastOutSlowInEasing)
            ) {
                offsetRef.floatValue = value
            }
        }
    }

    // Reset the state
    isRefreshingRef.value = false
    // Reached only after any snap-back finishes, because animateTo suspends.
    dragStartOffsetRef.value = null
}
