/*
 * Moves a shared offset in response to a refresh flag, over two separate calls. One call eases a
 * permitted refresh below the threshold up to thresholdPx, and a later call after refreshing stops
 * eases it back to zero. The animating and refreshDone flags carry what happened between those
 * calls.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

// Moves the offset up to the threshold while refreshing starts, and back to zero once refreshing ends.
suspend fun runRefreshThresholdAnimation(
    isRefreshing: Boolean,
    canRefresh: Boolean,
    thresholdPx: Float,
    offsetPx: MutableFloatState,
    animating: MutableState<Boolean>,
    showIndicator: MutableState<Boolean>,
    refreshDone: MutableState<Boolean>,
) {
    // For example, with offset 30f, threshold 80f and refreshing allowed, the offset eases from
    // 30f to 80f. An offset already at 80f or beyond skips this branch.
    if (isRefreshing && canRefresh && offsetPx.floatValue < thresholdPx && !animating.value) {
        showIndicator.value = true

        val animatable = Animatable(offsetPx.floatValue)
        animatable.animateTo(
            targetValue = thresholdPx,
            animationSpec = tween(200, easing = FastOutSlowInEasing),
            block = { onOffsetAnimationUpdate(offsetPx, this) },
        )

        // Both flags are set only after the tween completes, which lets the branch below recognise
        // that a rise reached the threshold.
        animating.value = true
        refreshDone.value = true

        showIndicator.value = false
        return
    }

    // Either flag starts the return. Both are cleared before animating, so a repeated call with
    // refreshing off does not start the return again.
    if (!isRefreshing && (refreshDone.value || animating.value)) {
        animating.value = false
        refreshDone.value = false

        val animatable = Animatable(offsetPx.floatValue)
        animatable.animateTo(
            targetValue = 0f,
            animationSpec = tween(200, easing = FastOutSlowInEasing),
            block = { onOffsetAnimationUpdateAlt(offsetPx, this) },
        )
    }
}

private fun onOffsetAnimationUpdate(
    offsetPx: MutableFloatState,
    animatable: Animatable<Float, *>,
) {
    offsetPx.floatValue = animatable.value
}

private fun onOffsetAnimationUpdateAlt(
    offsetPx: MutableFloatState,
    animatable: Animatable<Float, *>,
) {
    offsetPx.floatValue = animatable.value
}
