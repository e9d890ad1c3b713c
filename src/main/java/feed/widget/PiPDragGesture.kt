package feed.widget

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.unit.Velocity
import lacp.LogUtils

/**
 * Detects tap and drag gestures for a PiP component.
 *
 * Uses [awaitFirstDown] with requireUnconsumed = false on the
 * [PointerEventPass.Initial] pass, so the down event is seen even if it
 * has already been consumed.
 *
 * Also supports multiple consecutive tap-drag sessions without the detector
 * dying — it loops back to [awaitFirstDown] after each drag ends (see the
 * outer `while (true)`).
 *
 * @param tag Log tag for debugging
 * @param onTap Called when a tap is detected (finger down + up without drag)
 * @param onDragEnd Called when drag ends (finger up after drag started)
 * @param onDragStart Called when drag starts (distance >= touchSlop)
 * @param onDrag Called on each drag delta
 */
suspend fun AwaitPointerEventScope.detectPiPDrag(tag: String, onTap: State<() -> Unit>, onDragEnd: State<(Offset, Velocity) -> Unit>, onDragStart: State<() -> Unit>, onDrag: State<(Offset) -> Unit>) {
    while (true) {
        val down = awaitFirstDown(requireUnconsumed = false, PointerEventPass.Initial)
        // A fresh tracker per session keeps velocity from mixing with the previous gesture.
        var velocityTracker = VelocityTracker()
        velocityTracker.addPointerInputChange(down)
        // Consumed on the Initial pass, so child handlers see the down as already consumed.
        down.consume()
        var totalDrag = Offset.Zero
        var touchSlop: Float = viewConfiguration.touchSlop
        var dragging = false
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // If this pointer drops out of the event or is released, the session ends and is
            // judged below.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            if (!change.pressed) break
            velocityTracker.addPointerInputChange(change)
            val delta = change.positionChange()
            change.consume()
            totalDrag += delta
            // Slop applies to the accumulated distance, so small moves add up. With touchSlop 8,
            // moves of (3,0) three times start the drag on the third.
            if (!dragging && totalDrag.getDistance() >= touchSlop) {
                dragging = true
                LogUtils.debug("BaseImagePiP", "[Gesture] DragStart for $tag")
                // Callbacks are read through State at call time, so this long-lived loop always
                // runs the latest lambdas.
                onDragStart.value()
            }
            if (dragging) {
                // onDrag gets the delta that crossed slop but none before it. The total passed to
                // onDragEnd includes the moves made before slop.
                onDrag.value(delta)
            }
        }
        if (!dragging && totalDrag.getDistance() < touchSlop) LogUtils.debug("BaseImagePiP", "[Gesture] Tap for $tag").also { onTap.value() }
        else if (dragging) {
            val velocity = velocityTracker.calculateVelocity()
            LogUtils.debug("BaseImagePiP", "[Gesture] DragEnd: $totalDrag, velocity=$velocity for $tag")
            onDragEnd.value(totalDrag, velocity)
        }
    }
}
