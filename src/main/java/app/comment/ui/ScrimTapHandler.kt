/*
 * Handles taps on the scrim. When the keyboard is showing, a tap only requests that it hide by
 * bumping a counter. Otherwise it calls the scrim callback, so a single tap never does both.
 */
package app.comment.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import lacp.AppLogger
import lacp.LogUtils

internal class ScrimTapHandler(
    private val onScrimTap: () -> Unit,
    private val keyboardVisible: State<Boolean>,
    private val hideRequestId: MutableState<Int>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { handleScrimTap(onScrimTap, keyboardVisible, hideRequestId, it) },
        )
    }

    private companion object {
        fun handleScrimTap(
            onScrimTap: () -> Unit,
            keyboardVisible: State<Boolean>,
            hideRequestId: MutableState<Int>,
            offset: Offset,
        ) {
            LogUtils.info("CommentOverlay", "Scrim tapped, keyboardVisible=${keyboardVisible.value}")
            if (keyboardVisible.value) {
                // Each tap produces a new id, for example 3 becomes 4, so observers of
                // hideRequestId see a change even when taps repeat.
                hideRequestId.value += 1
                LogUtils.info("CommentOverlay", "Hide keyboard request enqueued id=${hideRequestId.value}")
            } else {
                onScrimTap()
            }
        }
    }
}
