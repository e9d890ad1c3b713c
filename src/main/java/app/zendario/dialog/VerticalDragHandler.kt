/*
 * Stateless pointer-input handler that detects vertical drags; as an object, one shared instance
 * serves every modifier using it.
 */
package app.zendario.dialog

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

object VerticalDragHandler : PointerInputEventHandler {
    // Swallows vertical drags without acting on them
    override suspend fun PointerInputScope.invoke() {
        // Detection consumes the drag's pointer changes, so other detectors see them as already
        // handled.
        detectVerticalDragGestures(onVerticalDrag = { _, _ -> })
    }
}
