/*
 * Converts one vertical drag movement into a new overscroll offset and snaps the animatable there
 * without animation. The offset stays within ±maxOffset and on the side the current edge page
 * allows, or is set to zero when neither edge applies.
 */
package overscroll

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun OverScrollDragStep(dragDelta: Float, resistance: Float, offsetAnimatable: Animatable<Float, AnimationVector1D>, maxOffset: Float, atFirstPage: Boolean, isLastPage: Boolean, startEnabled: Boolean, endEnabled: Boolean) {
    // Resistance damps the finger: a 30 px move with resistance 3 adds 10 px to the offset.
    val delta      = dragDelta / resistance
    val newOffset  = offsetAnimatable.value + delta
    val clampedNew = newOffset.coerceIn(-maxOffset, maxOffset)
    val newTarget  = when {
        atFirstPage && isLastPage && startEnabled && endEnabled -> clampedNew.coerceIn(-maxOffset, maxOffset)
        atFirstPage && startEnabled                             -> clampedNew.coerceAtLeast(0f)
        isLastPage && endEnabled                                -> clampedNew.coerceAtMost(0f)
        else                                                    -> 0f
    }
    offsetAnimatable.snapTo(newTarget)
}
