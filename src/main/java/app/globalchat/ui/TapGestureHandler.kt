/*
 * Pointer input handler that reports a tap or a long press to one callback, tagged with the
 * matching gesture value.
 */
package app.globalchat.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.zendario.form.PressGesture

internal class TapGestureHandler(
    private val onTap: (pressure: PressGesture) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() = detectTapGestures(
        onTap = { onTap(PressGesture.TAP) },
        onLongPress = { onTap(PressGesture.LONG_PRESS) }
    )
}
