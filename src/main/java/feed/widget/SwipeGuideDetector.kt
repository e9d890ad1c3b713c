/*
 * Watches one pointer gesture for an upward swipe. detectSwipe waits for a press, then waits for
 * touch slop and returns if the gesture is cancelled, then follows the drag, consuming every
 * change. The first time the pointer is more than threshold above the press point, a guide_click
 * event is reported and onSwipe runs. The flag in dragged is created for each call and stops later
 * moves from reporting again.
 */
package feed.widget

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import analytics.AppLogEventBuilder
import kotlin.jvm.internal.Ref

class SwipeGuideDetector(
    private val threshold: Float,
    private val guideName: String,
    private val onSwipe: (() -> Unit)?
) {
    suspend fun AwaitPointerEventScope.detectSwipe() {
        val down = awaitFirstDown()
        // Y grows downward, so startY minus the current y is positive for upward movement. For
        // example, a start of 500, a current y of 380 and a threshold of 100 give 120 > 100, which
        // counts as a swipe.
        val startY = down.position.y
        val dragged = Ref.BooleanRef()
        val touchSlop = awaitTouchSlopOrCancellation(down.id) { change, dragAmount -> consumeChange(change, dragAmount) } ?: return
        drag(touchSlop.id) { change ->
            Companion.checkSwipe(startY, threshold, dragged, guideName, onSwipe, change)
        }
    }

    companion object {
        // Reports the swipe once, as soon as the pointer has moved up by more than the threshold.
        private fun checkSwipe(
            startY: Float,
            threshold: Float,
            dragged: Ref.BooleanRef,
            guideName: String,
            onSwipe: (() -> Unit)?,
            change: PointerInputChange
        ) {
            change.consume()
            if (startY - change.position.y > threshold && !dragged.element) {
                dragged.element = true
                AppLogEventBuilder.createEvent("guide_click", "current_page", guideName)
                    .putStringsAndReport("click_name", "swipe", "guide_name", "swipe")
                onSwipe?.invoke()
            }
        }

        fun consumeChange(change: PointerInputChange, dragAmount: Offset) {
            change.consume()
        }
    }
}
