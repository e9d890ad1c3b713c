package modifiers

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ModifierStyles {
    /** Fills [modifier]'s bounds with [color] in a rounded rect of [cornerRadiusDp] corners. */
    fun tintedBackground(cornerRadiusDp: Int, modifier: Modifier, color: Color): Modifier =
        modifier.background(color, RoundedCornerShape(cornerRadiusDp.dp))
}
