/*
 * Tracks press state for one comment from a stream of interactions. A Press becomes the current
 * press, raises pressedFlag and records its position in window coordinates. A Release or Cancel
 * clears that state only when it belongs to the current press, so an event from an older press
 * cannot undo a newer one. Each change is logged with commentId, falling back to localCommentId.
 */
package app.comment.ui

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import lacp.LogUtils
import msg.CommentDto

class PressInteractionCollector(
    private val comment: CommentDto,
    private val pressedInteraction: MutableState<PressInteraction.Press?>,
    private val pressedFlag: MutableState<Boolean>,
    private val coordinates: MutableState<LayoutCoordinates?>,
    private val pressOffset: MutableState<Offset?>,
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is PressInteraction.Press -> {
                pressedInteraction.value = value
                pressedFlag.value = true
                val pressPosition = value.pressPosition
                // If no coordinates are attached yet, pressOffset keeps its previous value.
                coordinates.value?.localToWindow(pressPosition)?.let { pressOffset.value = it }
                LogUtils.debug(
                    "ReplyItemView",
                    "press start commentId=${comment.commentId ?: comment.localCommentId} position=$pressPosition",
                )
            }

            is PressInteraction.Release -> {
                // A Release for any other press is ignored, leaving the current press untouched.
                if (pressedInteraction.value != value.press) return
                pressedInteraction.value = null
                // emit suspends here, so pressedFlag stays true for 120 ms and the next
                // interaction is handled only after that delay.
                delay(120)
                pressedFlag.value = false
                LogUtils.debug(
                    "ReplyItemView",
                    "press release commentId=${comment.commentId ?: comment.localCommentId}",
                )
            }

            is PressInteraction.Cancel -> {
                // Cancel follows the same matching rule and delay as Release.
                if (pressedInteraction.value == value.press) {
                    pressedInteraction.value = null
                    delay(120)
                    pressedFlag.value = false
                    LogUtils.debug(
                        "ReplyItemView",
                        "press cancel commentId=${comment.commentId ?: comment.localCommentId}",
                    )
                }
            }
        }
    }
}
