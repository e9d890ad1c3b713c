/*
 * Eases a shared pixel offset from its current value to zero over 300 ms, copying each frame into
 * the caller's state, and hides the indicator only after the tween ends.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

// Animates the offset back to zero, clearing the animating flag when it gets there.
suspend fun runHideIndicatorAnimation(
    offsetPx: MutableFloatState,
    animating: MutableState<Boolean>,
    showIndicator: MutableState<Boolean>,
) {
    // The animation starts from the live offset, so the motion begins where a drag left it,
    // without a jump.
    val animatable = Animatable(offsetPx.floatValue)
    animatable.animateTo(
        targetValue = 0f,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        block = { onAnimationUpdate(offsetPx, animating, this) },
    )
    // This line runs only once animateTo returns; a cancelled animation throws and leaves the
    // indicator shown.
    showIndicator.value = false
}

private fun onAnimationUpdate(
    offsetPx: MutableFloatState,
    animating: MutableState<Boolean>,
    animatable: Animatable<Float, *>,
) {
    offsetPx.floatValue = animatable.value
    if (animatable.value == 0f) {
        animating.value = false
    }
}
