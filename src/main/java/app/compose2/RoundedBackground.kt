package app.compose2

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Paints [color] behind the content in a rounded rectangle whose corners have the radius
 * [cornerRadius], given in dp.
 */
fun Modifier.roundedBackground(cornerRadius: Dp, color: Color): Modifier =
    this.background(color, RoundedCornerShape(cornerRadius))

/** The same, with the radius given as a plain number of dp. */
fun Modifier.roundedBackground(cornerRadius: Number, color: Color): Modifier =
    roundedBackground(cornerRadius.toFloat().dp, color)

/** The same, applied after [modifier]. */
fun roundedBackground(cornerRadius: Number, modifier: Modifier = Modifier, color: Color): Modifier =
    modifier.roundedBackground(cornerRadius, color)
