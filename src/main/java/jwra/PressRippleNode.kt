/*
 * Draws a full-size rectangle of color over its content while at least one press from
 * interactionSource is held. onAttach collects interactions in the node's coroutine scope, updates
 * pressed, and calls invalidateDraw so draw reads the new state.
 */
package jwra

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.invalidateDraw
import kotlinx.coroutines.launch

class PressRippleNode(
    private val interactionSource: InteractionSource,
    private val color: Color,
) : Modifier.Node(), DrawModifierNode {

    private var pressed = false

    override fun onAttach() {
        coroutineScope.launch {
            // Number of presses still held down
            var pressCount = 0
            // The collection runs for as long as the node's coroutine scope is active.
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> { pressCount++; pressed = true; invalidateDraw() }
                    is PressInteraction.Release -> {
                        // Release and Cancel both end a press; clamping at zero stops unmatched
                        // ends from going negative. For example, two presses then one release
                        // leave pressed true, and the second release clears it.
                        pressCount--
                        if (pressCount <= 0) { pressCount = 0; pressed = false; invalidateDraw() }
                    }
                    is PressInteraction.Cancel -> {
                        pressCount--
                        if (pressCount <= 0) { pressCount = 0; pressed = false; invalidateDraw() }
                    }
                }
            }
        }
    }

    override fun ContentDrawScope.draw() {
        // Content is drawn first so the overlay lies on top of it.
        drawContent()
        if (pressed) {
            // With no size given, the rectangle fills the whole drawing area.
            drawRect(color = color)
        }
    }
}
