/*
 * Holds a font size together with a list of optional maximum text widths.
 */
package feed.card

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

data class ClearScreenInfoTextLayout(
    val fontSize: TextUnit,
    val textMaxWidths: List<Dp?>
)
