/*
 * Turns vertical drags into a non-negative downward offset. Downward drags push the offset, upward
 * drags pull it back, and release either dismisses or settles. draggingState is the shared flag
 * marking an active drag: it gates onDragStart, the release animation and the cancel reset, and
 * each ending path clears it. Offsets are snapped rather than animated during movement, so the
 * content follows the finger.
 */
package app.comment.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.consumePositionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.core.tween

private class DragToDismissHandler(
    private val dismissThreshold: Float,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val easing: CubicBezierEasing,
    private val draggingState: MutableState<Boolean>,
    private val onDragStart: State<() -> Unit>,
    private val onDismiss: () -> Unit,
    private val canDrag: () -> Boolean,
    private val scope: CoroutineScope,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragEnd = {
                if (draggingState.value) {
                    // onDragEnd is not suspending, so the dismiss-or-settle decision runs in its
                    // own coroutine.
                    scope.launch {
                        DismissThresholdAnimation(offset, dismissThreshold, onDismiss, easing)()
                    }
                }
                draggingState.value = false
            },
            onDragCancel = { resetDragOffset(scope, draggingState, offset, easing) },
            onVerticalDrag = { change, dragAmount -> onVerticalDrag(canDrag, onDragStart, offset, scope, draggingState, change, dragAmount) },
        )
    }

    private companion object {
        fun resetDragOffset(
            scope: CoroutineScope,
            draggingState: MutableState<Boolean>,
            offset: Animatable<Float, AnimationVector1D>,
            easing: CubicBezierEasing,
        ) {
            if (draggingState.value) {
                // Uses tween's default duration with the given easing, unlike the fixed 150 ms
                // used on release.
                scope.launch { offset.animateTo(0f, tween(easing = easing)) }
            }
            draggingState.value = false
        }

        fun onVerticalDrag(
            canDrag: () -> Boolean,
            onDragStart: State<() -> Unit>,
            offset: Animatable<Float, AnimationVector1D>,
            scope: CoroutineScope,
            draggingState: MutableState<Boolean>,
            change: PointerInputChange,
            dragAmount: Float,
        ) {
            // canDrag is consulted only to begin a drag; once dragging, further downward movement
            // continues without asking again.
            if (dragAmount > 0f && (draggingState.value || canDrag())) {
                // Fires once per drag, on the first accepted movement.
                if (!draggingState.value) onDragStart.value()
                // Example: offset 30 plus dragAmount 50 gives 80; the floor keeps the offset from
                // going negative.
                val newOffset = (offset.value + dragAmount).coerceAtLeast(0f)
                scope.launch { AnimatedValueJob(0, offset, newOffset)() }
                // Marks the movement consumed, so other pointer handlers that check consumption
                // ignore it.
                change.consumePositionChange()
                draggingState.value = true
            } else if (dragAmount < 0f && draggingState.value) {
                // Example: offset 30 plus dragAmount -50 gives -20, clamped to 0, which then ends
                // the drag below.
                val newOffset = (offset.value + dragAmount).coerceAtLeast(0f)
                scope.launch { AnimatedValueJob(1, offset, newOffset)() }
                change.consumePositionChange()
                if (newOffset == 0f) draggingState.value = false
            }
        }
    }
}
