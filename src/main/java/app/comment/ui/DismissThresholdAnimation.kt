/*
 * Decides the outcome when a drag is released: past the threshold the dismiss callback fires,
 * otherwise a displaced offset eases back to zero over 150 ms.
 */
package app.comment.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween

internal class DismissThresholdAnimation(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val onDismiss: () -> Unit,
    private val easing: CubicBezierEasing,
) {
    suspend operator fun invoke() {
        if (animatable.value > threshold) {
            onDismiss()
        } else if (animatable.value > 0f) {
            animatable.animateTo(0f, animationSpec = tween(150, easing = easing))
        }
    }
}
