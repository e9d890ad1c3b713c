/*
 * Forwards a pointer change and a drag amount to the horizontal or vertical drag handler, together
 * with one shared running-total reference.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

/** Drag callback; [kind] 0 is horizontal, anything else vertical. */
class DragGestureAction(
    @JvmField val totalDelta: Ref.FloatRef,
    @JvmField val kind: Int
) : (Any?, Any?) -> Any? {

    /**
     * A null or non-Float second argument makes the cast throw before any handler runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val change = p1 as PointerInputChange
        val dragAmount = p2 as Float
        return when (kind) {
            // Only kind 0 is horizontal. Every other value, including negative ones, takes the
            // vertical handler.
            0 -> `DragGestureDetectorKt$detectHorizontalDragGestures$5`.onHorizontalDrag(totalDelta, change, dragAmount)
            else -> `DragGestureDetectorKt$detectVerticalDragGestures$5`.onVerticalDrag(totalDelta, change, dragAmount)
        }
    }
}
