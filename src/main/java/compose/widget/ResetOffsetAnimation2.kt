/*
 * Drives a secondary offset to zero with a 300 ms eased tween, writing every frame into the
 * caller's state. Indicator visibility changes inside the frame callback, while isRefreshing is
 * cleared only after animateTo returns.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

// Animates the secondary offset back to zero, hiding its indicator when it gets there.
suspend fun runResetOffsetAnimation2(
    offsetPx: MutableFloatState,
    indicatorVisible: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
) {
    val animatable = Animatable(offsetPx.floatValue)
    animatable.animateTo(
        targetValue = 0f,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        block = { onSecondaryOffsetUpdate(offsetPx, indicatorVisible, this) },
    )
    // This line is not reached when the animation is cancelled, because animateTo then throws and
    // isRefreshing stays true.
    isRefreshing.value = false
}

private fun onSecondaryOffsetUpdate(
    offsetPx: MutableFloatState,
    indicatorVisible: MutableState<Boolean>,
    animatable: Animatable<Float, *>,
) {
    offsetPx.floatValue = animatable.value
    if (animatable.value == 0f) {
        indicatorVisible.value = false
    }
}
