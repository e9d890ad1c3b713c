/*
 * Drives a float Animatable in one of two styles chosen by mode: mode 0 runs a slow progress sweep
 * from 0 to 98, and any other mode plays a short scale pulse around 1.
 */
package valnetro

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

private class PulseAnimationLambda(
    private val mode: Int,
    private val expand: Boolean,
    private val animatable: Animatable<Float, AnimationVector1D>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> if (!expand) {
                // Collapsing halts any running sweep and resets the value to 0.
                animatable.stop()
                animatable.snapTo(0f)
            } else {
                // Expanding always restarts from 0, so each 8-second sweep covers the full 0 to 98
                // range.
                animatable.snapTo(0f)
                animatable.animateTo(98f, animationSpec = tween(durationMillis = 8_000, easing = FastOutSlowInEasing))
            }
            else -> if (!expand) {
                animatable.animateTo(1f, animationSpec = tween(durationMillis = 150, easing = EaseOut))
            } else {
                // Overshoots to 1.15, then settles at 1.1, over 150 ms in total; collapsing
                // returns to 1 in 150 ms.
                animatable.animateTo(1.15f, animationSpec = tween(durationMillis = 120, easing = EaseOut))
                animatable.animateTo(1.1f, animationSpec = tween(durationMillis = 30, easing = EaseOut))
            }
        }
    }
}
