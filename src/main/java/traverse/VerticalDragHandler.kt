/*
 * A pointer-input handler that calls onDrag and consumes the change for each downward drag event,
 * so one gesture can fire it many times; upward events stay unconsumed.
 */
package traverse

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class VerticalDragHandler(val onDrag: () -> Unit) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onVerticalDrag = { change, dragAmount ->
                // Only a downward drag triggers the callback
                if (dragAmount > 0) {
                    onDrag()
                    change.consume()
                }
            }
        )
    }
}
