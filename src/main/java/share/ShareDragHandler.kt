/*
 * Turns a vertical drag on the share panel into a pixel offset and a dismiss flag. The gesture
 * waits for a touch and requires the touch slop to be crossed. It then tracks the pointer until
 * release, writing the clamped offset into offsetState. On release it either sets dismissState or
 * snaps the offset back to zero.
 */
package share

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import kotlin.math.max

// 处理 Share 面板的拖拽逻辑
internal class ShareDragHandler(
    private val density: Density,
    private val offsetState: MutableFloatState,
    private val dismissState: MutableState<Boolean>
) {
    // A lambda on the gesture scope (for awaitEachGesture), since its awaiting calls may only run
    // on that receiver.
    val gesture: suspend AwaitPointerEventScope.() -> Unit = gesture@{
        val down = awaitFirstDown()
        down.consume()
        val startY = down.position.y
        // Null means the pointer was lifted or cancelled before passing the slop, so the offset is
        // reset and the gesture ends.
        val upEvent = awaitTouchSlopOrCancellation(down.id, ::consumeTap) ?: run {
            offsetState.floatValue = 0f
            return@gesture
        }
        val totalDeltaY = Ref.FloatRef()
        drag(upEvent.id) { updateDragOffset(startY, totalDeltaY, offsetState, it) }
        // Dismisses only when the last downward displacement exceeds 60dp, e.g. above 120px at
        // density 2; short or upward drags snap back.
        if (totalDeltaY.element > with(density) { 60.dp.toPx() }) {
            dismissState.value = true
        } else {
            offsetState.floatValue = 0f
        }
    }

    companion object {
        private fun consumeTap(change: PointerInputChange, offset: Offset) {
            change.consume()
        }

        internal fun updateDragOffset(
            startY: Float,
            totalDeltaY: Ref.FloatRef,
            offsetState: MutableFloatState,
            change: PointerInputChange
        ) {
            change.consume()
            // Measured from the first down point, not accumulated: startY 100 with the pointer at
            // 250 gives 150. Dragging above the start clamps the offset to 0 but keeps the
            // negative delta, so no dismissal follows.
            val deltaY = change.position.y - startY
            offsetState.floatValue = max(0f, deltaY)
            totalDeltaY.element = deltaY
        }
    }
}
