/*
 * Collects the comment row's interaction events and hands each one to a single
 * PressStateCollector. That collector writes the press, pressed flag and window offset into the
 * shared states, which it shares with the caller.
 */
package app.comment.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import kotlinx.coroutines.CoroutineScope

/**
 * 收集评论行交互源的事件并交给 [PressStateCollector] 处理
 */
class PressInteractionEffect(
    private val interactionSource: MutableInteractionSource,
    private val commentId: String,
    private val pressState: MutableState<PressInteraction.Press?>,
    private val pressedState: MutableState<Boolean>,
    private val coordinatesState: MutableState<LayoutCoordinates?>,
    private val pressOffsetState: MutableState<Offset?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This call suspends for as long as the calling coroutine runs, and the same collector
        // instance handles every event in order.
        interactionSource.interactions.collect(
            PressStateCollector(
                commentId, pressState, pressedState, coordinatesState, pressOffsetState
            )
        )
    }
}
