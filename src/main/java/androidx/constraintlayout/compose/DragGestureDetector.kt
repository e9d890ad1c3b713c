/*
 * Waits for an unconsumed press and, only if canStart accepts its position, waits for touch slop
 * on that pointer. Once slop is reached, it reports the slop position to onDragStart and the
 * over-slop distance as the first onDrag delta. It then reports each later position change and
 * ends with onDragEnd or onDragCancel.
 */
package androidx.constraintlayout.compose

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import kotlin.jvm.internal.Ref

suspend fun AwaitPointerEventScope.detectDragGestures(
    canStart: (Offset) -> Boolean,
    onDragStart: (Offset) -> Unit = { },
    onDrag: (change: PointerInputChange, dragOffsetInPxFromLastFrame: Offset) -> Unit,
    onDragEnd: () -> Unit = { },
    onDragCancel: () -> Unit = { }
) {

    val down = awaitFirstDown(requireUnconsumed = true)
    if (canStart(down.position)) {
        val offsetCapture = Ref.LongRef()
        // Starts at zero. OffsetCapture overwrites it with the packed over-slop Offset, which is
        // unpacked below as the first onDrag delta.
        offsetCapture.element = Offset.Zero.packedValue
        var drag: PointerInputChange?
        // Keep waiting for touch slop while the detected change was already consumed elsewhere.
        do {
            drag = awaitTouchSlopOrCancellation(down.id, OffsetCapture(offsetCapture))
        } while (drag != null && !drag.isConsumed)

        if (drag != null) {
            onDragStart.invoke(drag.position)
            onDrag.invoke(drag, Offset(offsetCapture.element))
            // drag returns false when the pointer is cancelled rather than lifted.
            if (!drag(drag.id) { change -> onDrag(change, change.positionChange()) }) {
                onDragCancel.invoke()
            } else {
                onDragEnd.invoke()
            }
        }
    }
}
