/*
 * Tracks a drag's total movement in two caller-owned MutableState offsets and calls onDismiss when
 * the drag ends far enough down. A drag start or a cancel zeroes both offsets, each move adds its
 * step, and the end check reads the sums; after a dismissal or a short drag the offsets keep their
 * final values.
 */
package app.feedback

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

/**
 * Handles the pointer input for the feedback snackbar swipe-down to dismiss gesture.
 */
class SwipeDismissPointerHandler(
    private val dismissThreshold: Float,
    private val onDismiss: () -> Unit,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { resetOnDown(offsetX, offsetY, it) },
            onDragEnd = {
                // Dismiss only on a mostly vertical downward swipe past the threshold.
                if (offsetY.value > dismissThreshold && offsetY.value > abs(offsetX.value) * 1.2f) {
                    // With a threshold of 100, a drag ending at x = 100, y = 150 dismisses (150 >
                    // 120), but x = 130, y = 150 does not (150 < 156).
                    onDismiss()
                }
            },
            onDragCancel = { resetOnDragCancel(offsetX, offsetY) },
            onDrag = { change, dragAmount -> onDragChange(offsetX, offsetY, change, dragAmount) },
        )
    }

    companion object {
        fun resetOnDown(
            offsetX: MutableState<Float>,
            offsetY: MutableState<Float>,
            startOffset: Offset,
        ) {
            offsetX.value = 0f
            offsetY.value = 0f
        }

        @JvmName("onDragChange")
        fun onDragChange(
            offsetX: MutableState<Float>,
            offsetY: MutableState<Float>,
            change: PointerInputChange,
            dragAmount: Offset,
        ) {
            offsetX.value = offsetX.value + dragAmount.x
            offsetY.value = offsetY.value + dragAmount.y
            // Only a step with a downward part is consumed; purely upward or sideways steps stay
            // unconsumed.
            if (dragAmount.y > 0f) change.consume()
        }

        fun resetOnDragCancel(
            offsetX: MutableState<Float>,
            offsetY: MutableState<Float>,
        ) {
            offsetX.value = 0f
            offsetY.value = 0f
        }
    }
}
