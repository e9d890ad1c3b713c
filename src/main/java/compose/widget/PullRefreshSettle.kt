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
 * Figures out what to do after the user lets go.
 * If they pulled far enough, we trigger the refresh callback (unless refreshing or pending)
 * and start the spinner animation.
 * Otherwise, we animate the indicator back to the top.
 */
internal suspend fun CoroutineScope.pullRefreshSettle(
    threshold: Float,
    isRefreshing: Boolean,
    isPending: Boolean,
    onRefresh: () -> Unit,
    offsetRef: MutableFloatState,
    rotationRef: MutableFloatState,
    refreshJobRef: MutableState<Job?>,
    isRefreshingRef: MutableState<Boolean>,
    dragStartOffsetRef: MutableState<Float?>
) {
    // The threshold is inclusive: an offset exactly equal to threshold counts as reached.
    if (offsetRef.floatValue >= threshold) {
        // Reached threshold: Trigger refresh only if not already refreshing AND not pending
        if (!isRefreshing && !isPending) {
            onRefresh()
        }
        // Start spinner animation
        refreshJobRef.value?.cancel()
        val refreshJob =
            launch {
                pullRefreshSpinnerLoop(rotationRef)
            }
        // The spinner starts even when onRefresh was skipped. The job is stored so it can be
        // cancelled later.
        refreshJobRef.value = refreshJob
    } else {
        // Didn't reach threshold: Animate back to 0
        Animatable(offsetRef.floatValue).apply {
            // animateTo suspends for about 300 ms, so the resets below run only once the offset
            // reaches 0.
            animateTo(
                targetValue = 0f,
                animationSpec = tween(300, easing = FastOutSlowInEasing)
            ) {
                offsetRef.floatValue = value
            }
        }
    }

    // Runs on both paths, right after the spinner launches or after the snap-back ends.
    isRefreshingRef.value = false
    dragStartOffsetRef.value = null
}
