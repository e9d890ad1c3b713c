/*
 * Wraps a drag update step as a function object, sharing the start position, offset ref and offset
 * state with the gesture.
 */
package app.report

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref
import share.ShareDragHandler

internal class DragUpdateFunction(
    private val startY: Float,
    private val offsetRef: Ref.FloatRef,
    private val offsetState: MutableFloatState,
    private val kind: Int,
) : Function1<PointerInputChange, Unit> {
    override fun invoke(change: PointerInputChange) {
        // Kind 0 selects the dismiss gesture update, and any other value goes to ShareDragHandler.
        when (kind) {
            0 -> DismissDragGesture.dragUpdate(startY, offsetRef, offsetState, change)
            else -> ShareDragHandler.updateDragOffset(startY, offsetRef, offsetState, change)
        }
    }
}
