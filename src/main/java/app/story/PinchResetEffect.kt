/*
 * Wraps a call to resetPinchAndLongPress with the transform state and pressed state supplied at
 * construction.
 */
package app.story

import androidx.compose.runtime.State
import app.obtato.MakeSameCardTransformState

class PinchResetEffect (
    val pinchState: MakeSameCardTransformState,
    val pressedState: State<Boolean>
) {
    fun run() {
        resetPinchAndLongPress(
            pinchState = pinchState,
            pressedState = pressedState
        )
    }
}
