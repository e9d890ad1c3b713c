/*
 * Keeps the animating flag true while current animates to target, and writes each animated value
 * back to current.
 */
package app.gesture

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

@Suppress("unused")
suspend fun animateOffset(
    target: Float,
    current: MutableFloatState,
    animating: MutableState<Boolean>
) {
    animating.value = true
    animateToTargetPosition(current.floatValue, target) { current.floatValue = it }
    animating.value = false
}
