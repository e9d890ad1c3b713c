/*
 * Adds each vertical drag step to dragOffset and, when a drag ends beyond threshold in either
 * direction, calls onThresholdReached; dragOffset is reset to 0 on end and on cancel, so each
 * gesture starts from zero.
 */
package feed.widget

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

class VerticalDragHandler(
    private val threshold: Float,
    private val onThresholdReached: (() -> Unit)?,
    private val dragOffset: MutableFloatState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragEnd = {
                if (abs(dragOffset.floatValue) > threshold) {
                    // With a null callback the drag still ends normally and the offset is still
                    // reset.
                    onThresholdReached?.invoke()
                }
                dragOffset.floatValue = 0f
            },
            onDragCancel = { dragOffset.floatValue = 0f },
            onVerticalDrag = { _, dragAmount ->
                dragOffset.floatValue += dragAmount
            }
        )
    }
}
