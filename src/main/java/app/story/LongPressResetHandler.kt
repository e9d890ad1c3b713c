/*
 * Watches pointer events in the Initial pass while the pressed state is true and consumes every
 * change. Once no pointer is down, it clears the pinching and long-press flags.
 */
package app.story

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass

class LongPressResetHandler (
    val pressedState: State<Boolean>,
    val pinchingState: MutableState<Boolean>,
    val longPressState: MutableState<Boolean>
) {

    /**
     * The loop never exits on its own, so it ends only when the enclosing pointer-input coroutine
     * is cancelled; events while not pressed pass through unconsumed.
     */
    suspend fun AwaitPointerEventScope.run() {
        while (true) {
            val event: PointerEvent = awaitPointerEvent(PointerEventPass.Initial)
            if (!pressedState.value) continue

            // Consuming in the Initial pass marks these changes as consumed before child handlers
            // see them.
            event.changes.forEach { it.consume() }

            // Once every pointer is lifted, clear both gesture flags.
            val hasPointerDown = event.changes.any { it.pressed }
            if (!hasPointerDown) {
                pinchingState.value = false
                longPressState.value = false
            }
        }
    }

}
