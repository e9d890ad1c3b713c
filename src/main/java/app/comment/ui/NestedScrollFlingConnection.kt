/*
 * Turns downward nested scroll into a pull-down offset held in an Animatable, and settles that
 * offset when a fling arrives. A downward pre-scroll delta is taken by the offset once canScroll
 * allows it, which starts a drag, while upward deltas shrink the offset toward zero before the
 * child list gets anything. The dragging flag is shared state: the first consumed downward delta
 * sets it, and it is cleared when the offset reaches zero or a fling is handled. onPreFling and
 * onPostFling apply the same snap rule, but onPreFling clears dragging first, so onPostFling acts
 * only if the offset is still above zero.
 */
package app.comment.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class NestedScrollFlingConnection(
    private val offsetThreshold: Float,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val easing: CubicBezierEasing,
    private val dragging: MutableState<Boolean>,
    private val scrollAction: State<() -> Unit>,
    private val canScroll: () -> Boolean,
    private val onSnap: () -> Unit,
    private val scope: CoroutineScope,
) : NestedScrollConnection {
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        if (dragging.value || offset.value > 0f) {
            // Snap rule: with a threshold of 100, an offset of 120 snaps, and so does an offset of
            // 40 with a downward fling velocity. An offset of 40 with an upward fling animates
            // back to 0 over 150 ms.
            if (offset.value > offsetThreshold || available.y > 0f) {
                onSnap()
            } else {
                offset.animateTo(0f, tween(150, easing = easing))
            }
            dragging.value = false
        }
        return Velocity.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        if (!dragging.value && !(offset.value > 0f)) return Velocity.Zero
        val shouldSnap = offset.value > offsetThreshold || available.y > 0f
        if (shouldSnap) {
            onSnap()
        } else {
            offset.animateTo(0f, tween(150, easing = easing))
        }
        dragging.value = false
        // When it snaps, the whole fling velocity is consumed so the child cannot fling too;
        // otherwise the child receives all of it.
        return if (shouldSnap) available else Velocity.Zero
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Vertical scroll is consumed by the overlay offset while dragging.
        if (available.y > 0f && (dragging.value || canScroll())) {
            // scrollAction runs only on the change into dragging, not on every later delta of the
            // same drag.
            if (!dragging.value) {
                scrollAction.value()
            }
            dragging.value = true
            // For example, an offset of 30 with available.y 12 gives a target of 42, and all 12 is
            // consumed.
            val target = (offset.value + available.y).coerceAtLeast(0f)
            val consumed = target - offset.value
            // UNDISPATCHED starts snapTo on the calling thread at once instead of waiting for the
            // scope's dispatcher.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                offset.snapTo(target)
            }
            return Offset(0f, consumed)
        }

        if (available.y < 0f && dragging.value && offset.value > 0f) {
            // For example, an offset of 10 with available.y -25 gives a target of 0 and consumes
            // -10, leaving -15 for the child.
            val target = (offset.value + available.y).coerceAtLeast(0f)
            val consumed = target - offset.value
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                offset.snapTo(target)
            }
            // Once the offset is back at zero the drag ends, so further upward scroll goes
            // straight to the list.
            if (target == 0f) {
                dragging.value = false
            }
            return Offset(0f, consumed)
        }

        return Offset.Zero
    }
}
