/*
 * Turns vertical drags into a caller-owned offset and, on release, either dismisses or snaps the
 * offset back to zero, so the caller can read offsetState to position the dialog.
 */
package app.event3

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class DialogDragHandler(
    private val density: Density,
    private val onDismiss: () -> Unit,
    private val offsetState: MutableFloatState
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragEnd = {
                val thresholdPx = with(density) { 100.dp.toPx() }
                if (offsetState.floatValue > thresholdPx) {
                    onDismiss()
                } else {
                    offsetState.floatValue = 0f
                }
            },
            onDrag = { _: PointerInputChange, offset: Offset ->
                val newOffset = offsetState.floatValue + offset.y
                if (newOffset >= 0) {
                    offsetState.floatValue = newOffset
                }
            }
        )
    }
}
