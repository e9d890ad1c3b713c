/*
 * Watches a Compose pointer gesture and sets the shared Boolean state to true once the finger has
 * been dragged more than 100 pixels above where it first went down. run passes each drag change to
 * onDragDismiss, which does the threshold check.
 */
package app.comic.actions

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

    class DragDismissGesture(
        private val visibleState: MutableState<Boolean>
    ) {

        suspend fun AwaitPointerEventScope.run() {
            val down = awaitFirstDown()
            val startY = down.position.y
            // This is null if the pointer lifts or the gesture is cancelled before touch slop is
            // crossed, and then no drag is tracked.
            val drag = awaitTouchSlopOrCancellation(down.id) { change, dragAmount ->
                consumeChange(change, dragAmount)
            }
            if ( drag != null ) {
                drag(drag.id) { change ->
                    onDragDismiss(startY, visibleState, change)
                }
            }
        }

        companion object {

            fun onDragDismiss( startY: Float, visibleState: MutableState<Boolean>, change: PointerInputChange){
                change.consume()
                // Compose y grows downward, so a positive dy means an upward move: starting at 500
                // and now at 380 gives 120, which is past the threshold.
                val dy = startY - change.position.y
                if (dy > 100f && !visibleState.value) {

                    visibleState.value = true
                }
            }

            fun consumeChange(change: PointerInputChange, dragAmount: Offset){
                change.consume()
            }

        }

    }
