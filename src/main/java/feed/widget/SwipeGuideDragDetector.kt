/*
 * Detects an upward swipe that begins near the bottom edge; once per gesture, after touch slop is
 * passed and the upward drag exceeds swipeDistance, it logs a guide_click event and calls the
 * current swipe callback.
 */
package feed.widget

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import analytics.AppLogEventBuilder

private class SwipeGuideDragDetector(
    private val edgeThreshold: Float,
    private val swipeDistance: Float,
    private val pageName: String,
    private val onSwipeCallback: State<(() -> Unit)?>,
) {
    suspend fun PointerInputScope.detect() {
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false)
            down.consume()
            val downY = down.position.y
            // Only an upward swipe that starts within edgeThreshold of the bottom edge counts.
            val isEdgeGesture = downY >= size.height - edgeThreshold
            var isSwipeTriggered = false

            val touchSlopChange =
                awaitTouchSlopOrCancellation(down.id) { change, _ -> change.consume() } ?: return@awaitEachGesture
            drag(touchSlopChange.id) { change ->
                change.consume()
                // Positive when the finger moves up, since y grows downward; e.g. down at 900 and
                // now at 700 gives 200.
                val dragAmount = downY - change.position.y
                if (isEdgeGesture && dragAmount > swipeDistance && !isSwipeTriggered) {
                    // Set first so later drag events in the same gesture cannot fire again.
                    isSwipeTriggered = true
                    AppLogEventBuilder.createEvent("guide_click", "current_page", pageName)
                        .putStringsAndReport("click_name", "interaction_story_swipe", "guide_name", "interaction_story_swipe")
                    // Read from State at call time so the latest callback runs without restarting
                    // detection.
                    onSwipeCallback.value?.invoke()
                }
            }
        }
    }
}
