/*
 * Collects every interaction from interactionSource into a PressInteractionCollector that shares
 * the given state holders, and suspends for as long as that collection runs. The scope argument is
 * not used.
 */
package app.comment.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import kotlinx.coroutines.CoroutineScope
import msg.CommentDto

class PressInteractionEffect2(
    private val interactionSource: MutableInteractionSource,
    private val comment: CommentDto,
    private val pressedInteraction: MutableState<PressInteraction.Press?>,
    private val pressedFlag: MutableState<Boolean>,
    private val coordinates: MutableState<LayoutCoordinates?>,
    private val pressOffset: MutableState<Offset?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collect does not return while the interaction flow stays active, so cancelling the
        // calling coroutine is what stops press tracking.
        interactionSource.interactions.collect(
            PressInteractionCollector(
                comment = comment,
                pressedInteraction = pressedInteraction,
                pressedFlag = pressedFlag,
                coordinates = coordinates,
                pressOffset = pressOffset,
            )
        )
    }
}
