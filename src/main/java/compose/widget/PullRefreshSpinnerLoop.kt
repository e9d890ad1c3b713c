package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Spins the pull-to-refresh indicator continuously.
 * Runs a linear animation over 360 degrees per turn, repeating until the coroutine is cancelled.
 */
internal suspend fun CoroutineScope.pullRefreshSpinnerLoop(
    rotationRef: MutableFloatState
) {
    val angle = Animatable(0f)
    while (isActive) {
        // The target grows by 360 on each turn, at one turn per 1000 ms.
        angle.animateTo(
            targetValue = angle.value + 360f,
            animationSpec = tween(1000, easing = LinearEasing)
        ) {
            // Modulo keeps the rotation in [0, 360), so 725 becomes 5.
            val normalized = angle.value % 360f
            rotationRef.floatValue = normalized
        }
    }
}
