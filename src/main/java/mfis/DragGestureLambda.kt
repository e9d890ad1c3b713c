/*
 * Pointer-event loop for drag-to-dismiss, started by GestureCoroutineHandler inside
 * awaitPointerEventScope. It writes Compose state shared with the caller: dragOffset holds the
 * running downward distance, and dismissRequested latches true after a dismissal so later events
 * are ignored.
 */
package mfis

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

// Accumulates downward drag while dragging is active; once past the threshold
// it requests dismissal and delivers the result.
class DragGestureLambda(
    private val isDismissing: State<Boolean>,
    private val dismissRequested: MutableState<Boolean>,
    private val dismissThreshold: Float,
    private val controller: AlbumPickerViewModel,
    private val isDragActive: MutableState<Boolean>,
    private val dragOffset: MutableFloatState,
) {
    suspend fun AwaitPointerEventScope.invoke() {
        // Never returns on its own; it ends only when the awaiting coroutine is cancelled.
        while (true) {
            val event = awaitPointerEvent()
            if (isDismissing.value) continue
            if (dismissRequested.value) continue
            event.changes.forEach { change ->
                if (!change.pressed) {
                    dragOffset.floatValue = 0f
                    return@forEach
                }
                val dragAmountY = change.position.y - change.previousPosition.y
                if (!isDragActive.value || !(dragAmountY > 0f)) {
                    // Upward movement or an inactive drag resets the offset; a zero move while
                    // active keeps it.
                    if (dragAmountY < 0 || !isDragActive.value) dragOffset.floatValue = 0f
                    return@forEach
                }
                dragOffset.floatValue += dragAmountY
                val effectiveThreshold = dismissThreshold
                // With a threshold of 150, an offset of 140 plus a 20 move gives 160 and
                // dismisses.
                if (dragOffset.floatValue > effectiveThreshold) {
                    dismissRequested.value = true
                    controller.deliverResult()
                    dragOffset.floatValue = 0f
                }
            }
        }
    }
}
