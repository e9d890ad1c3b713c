/*
 * Supplies Compose with a press indication drawn in a single colour, creating a fresh
 * PressRippleNode for each interaction source it is applied to.
 */
package jwra

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.DelegatableNode

class PressIndicationFactory(private val color: Color) : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode =
        PressRippleNode(interactionSource, color)

    /**
     * Equality and hash depend only on colour, so Compose treats two factories of the same colour
     * as equal and can keep existing nodes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PressIndicationFactory) return false
        return color == other.color
    }

    override fun hashCode(): Int = color.hashCode()
}
