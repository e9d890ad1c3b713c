package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

/**
 * Mode 0 (tap bounce): if visible, expand → shrink → hide → report.
 * Any other mode: report the current visibility and animate towards it.
 *
 * @param mode 0 = tap bounce, otherwise visibility animation
 */
suspend fun PiPBounceAnimation(mode: Int, onVisibilityChange: ((Boolean) -> Unit)?, scaleAnimatable: Animatable<Float, AnimationVector1D>, visibleState: MutableState<Boolean>) {
    // Mode 0 never reports anything when already hidden. Other modes always report first, then
    // animate.
    when (mode) {
        0 -> {
            if (visibleState.value) {
                // Visible is reported before the bounce starts, so listeners see it for the whole
                // 400 ms (150 ms expand, then 250 ms shrink).
                onVisibilityChange?.invoke(true)
                scaleAnimatable.animateTo(1f, tween(150, 0, TAP_BOUNCE_EXPAND_EASING))
                scaleAnimatable.animateTo(0f, tween(250, 0, TAP_BOUNCE_SHRINK_EASING))
                // Cleared only after scale reaches 0, so the shrink is not cut short.
                visibleState.value = false
                onVisibilityChange?.invoke(false)  // Reported once the shrink animation has finished
            }
        }
        else -> {
            val isVisible = visibleState.value
            // This mode requires a callback; a null one throws.
            onVisibilityChange!!.invoke(isVisible)
            scaleAnimatable.animateTo(if (visibleState.value) 1f else 0f, tween(300, 0, EaseOut))
        }
    }
}
