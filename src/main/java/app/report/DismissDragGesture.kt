/*
 * Tracks one downward drag. After the touch passes touch slop, each move writes the shared offset
 * state. On release, the gesture either sets the expanded flag or snaps the offset back to zero.
 * The companion update step is also reached through DragUpdateFunction.
 */
package app.report

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import kotlin.math.max

internal class DismissDragGesture(
    private val density: Density,
    private val offsetState: MutableFloatState,
    private val expandedState: MutableState<Boolean>,
) {

    suspend fun AwaitPointerEventScope.awaitDismissDrag() {
        val down = awaitFirstDown()
        down.consume()
        val startY = down.position.y

        // If the pointer lifts or is cancelled before crossing touch slop, drag is null and the
        // offset is reset.
        val drag = awaitTouchSlopOrCancellation(down.id) { change, overSlop ->
            consumeChange(change, overSlop)
        }

        if (drag == null) {
            offsetState.floatValue = 0f
            return
        }

        val offsetRef = Ref.FloatRef()
        drag(drag.id) { pointerInput ->
            dragUpdate(startY, offsetRef, offsetState, pointerInput)
        }

        val total = offsetRef.element
        // The signed distance is compared with 60dp in pixels. At density 2 that is 120px, so a
        // 150px pull expands and leaves the offset in place, while an upward pull is negative and
        // snaps back.
        if (total > with(density) { 60.dp.toPx() }) {
            expandedState.value = true
        } else {
            offsetState.floatValue = 0f
        }
    }

    companion object {
        private fun consumeChange(change: PointerInputChange, delta: Offset) {
            change.consume()
        }

        internal fun dragUpdate(
            startY: Float,
            offsetRef: Ref.FloatRef,
            offsetState: MutableFloatState,
            pointerInput: PointerInputChange,
        ) {
            pointerInput.consume()
            // The offset state is clamped at zero so the content never rises above its start, but
            // the ref keeps the signed value for the release check.
            val y = pointerInput.position.y - startY
            offsetState.floatValue = max(0f, y)
            offsetRef.element = y
        }
    }
}
