/*
 * Tracks the press state of one comment row from its interaction events. A Press stores itself,
 * sets the pressed flag and records the window position. Only the Release or Cancel for that same
 * Press clears it, and the pressed flag then turns off after a short delay.
 */
package app.comment.ui

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import lacp.LogUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集评论行的按压事件，记录按压状态与按压在窗口中的位置
 */
class PressStateCollector(
    private val commentId: String,
    private val pressState: MutableState<PressInteraction.Press?>,
    private val pressedState: MutableState<Boolean>,
    private val coordinatesState: MutableState<LayoutCoordinates?>,
    private val pressOffsetState: MutableState<Offset?>
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is PressInteraction.Press -> {
                // The stored Press lets the later Release or Cancel be matched against it.
                pressState.value = value
                pressedState.value = true
                // The offset is found only once the row has coordinates. Until then, the last
                // recorded offset stays.
                val pressOffset = coordinatesState.value
                    ?.localToWindow(value.pressPosition)
                if (pressOffset != null) {
                    pressOffsetState.value = pressOffset
                }
                LogUtils.debug("CommentItemView", "press start commentId=$commentId position=${value.pressPosition}")
            }
            is PressInteraction.Release -> {
                // Ends that belong to an older Press are ignored.
                if (pressState.value != value.press) return
                // The Press is cleared before the delay, but pressedState stays true for 120 ms
                // longer, and collecting pauses meanwhile.
                pressState.value = null
                delay(120)
                pressedState.value = false
                LogUtils.debug("CommentItemView", "press release commentId=$commentId")
            }
            is PressInteraction.Cancel -> {
                // Cancel follows the same matching and delayed reset as Release.
                if (pressState.value != value.press) return
                pressState.value = null
                delay(120)
                pressedState.value = false
                LogUtils.debug("CommentItemView", "press cancel commentId=$commentId")
            }
        }
    }
}
