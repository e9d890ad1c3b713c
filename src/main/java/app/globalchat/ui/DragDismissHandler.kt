/*
 * Pointer input handler that drags an element and then either dismisses it or animates it back.
 * While a drag runs, the offset is kept as one long with x in the high 32 bits and y in the low
 * 32, and each move reports the new offset through onOffsetChange. When the drag ends or is
 * cancelled, finishDrag compares the vertical offset and velocity with the thresholds. It then
 * either calls onDismiss or launches a PreviewRestoreAnimation in the given coroutine scope.
 * Nothing is installed when enabled is false.
 */
package app.globalchat.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DragDismissHandler(
    private val enabled: Boolean,
    private val startOffsetPacked: Long,
    private val xThreshold: Float,
    private val yThreshold: Float,
    private val onDismiss: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val onOffsetChange: (Offset) -> Unit,
) : PointerInputEventHandler {
    private fun finishDrag(offsetPacked: Long, velocityY: Float) {
        // The low 32 bits of a packed offset hold its y coordinate.
        val y = Float.fromBits((offsetPacked and 0xffffffffL).toInt())
        // The negated comparisons send NaN values to the restore path; dismissing needs y above
        // xThreshold or velocityY above yThreshold.
        if (!(y > xThreshold) && !(velocityY > yThreshold)) {
            restoreFrom(offsetPacked)
        } else {
            onDismiss()
        }
    }

    private fun restoreFrom(offsetPacked: Long) {
        coroutineScope.launch {
            PreviewRestoreAnimation(offsetPacked, onOffsetChange).animateRestore()
        }
    }

    override suspend fun PointerInputScope.invoke() {
        if (!enabled) return

        // Reset from startOffsetPacked at each drag start, so every gesture begins from that
        // offset rather than from where the last one ended.
        var offsetPacked = 0L
        var velocityTracker = VelocityTracker()
        // For example, y at 10 plus a drag of -25 gives -15, which is clamped to 0, so the offset
        // never goes above its origin; x has no limit.
        detectDragGestures(
            onDragStart = {
                offsetPacked = startOffsetPacked
                velocityTracker = VelocityTracker()
            },
            onDragEnd = {
                finishDrag(offsetPacked, velocityTracker.calculateVelocity().y)
            },
            onDragCancel = {
                finishDrag(offsetPacked, 0f)
            },
            onDrag = { change, drag ->
                change.consume()
                val currentX = Float.fromBits((offsetPacked shr 32).toInt()) + drag.x
                val currentY = (Float.fromBits((offsetPacked and 0xffffffffL).toInt()) + drag.y)
                    .coerceAtLeast(0f)
                val packed = (currentX.toRawBits().toLong() shl 32) or
                    (currentY.toRawBits().toLong() and 0xffffffffL)
                offsetPacked = packed
                onOffsetChange(Offset(currentX, currentY))
                velocityTracker.addPosition(change.uptimeMillis, change.position)
            },
        )
    }
}
