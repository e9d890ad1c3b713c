/*
 * Animates an offset from a packed target back to the origin over 250 ms. A factor runs from 1 to
 * 0, and each frame multiplies the unpacked x and y by it. This makes the reported offset shrink
 * steadily to (0, 0). The long holds x in its high 32 bits and y in its low 32.
 */
package app.globalchat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset

internal class PreviewRestoreAnimation(
    private val targetOffsetPacked: Long,
    private val onOffsetChange: (Offset) -> Unit,
) {
    suspend fun animateRestore() {
        Animatable(1f).animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = 250,
                easing = PreviewRestoreEasing,
            ),
        ) {
            // For example, target (40, 120) with the factor at 0.5 reports (20, 60), and the last
            // frame reports (0, 0).
            applyOffsetFrame(onOffsetChange, targetOffsetPacked, this)
        }
    }

    private fun applyOffsetFrame(
        onOffsetChange: (Offset) -> Unit,
        targetOffsetPacked: Long,
        animatable: Animatable<Float, AnimationVector1D>,
    ) {
        val targetX = Float.fromBits((targetOffsetPacked shr 32).toInt())
        val targetY = Float.fromBits((targetOffsetPacked and 0xffffffffL).toInt())
        onOffsetChange(Offset(targetX * animatable.value, targetY * animatable.value))
    }
}
