/*
 * Draws one of two icons at a square size with a matching tint, chosen by checked. iconResIds and
 * tintColors are both read at index 0 for checked and index 1 for unchecked, so each needs at
 * least two entries.
 */
package compose.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.color.tint
import drawable.CommonIcons
import kert.AppTheme

@Composable
fun defaultCheckBoxTintColors(): Array<Color> = arrayOf(
    AppTheme.colors.checkedTint,
    AppTheme.colors.uncheckedTint,
)

@Composable
fun RatioIcon(
    modifier: Modifier = Modifier,
    checked: Boolean,
    size: Dp,
    tintColors: Array<Color> = defaultCheckBoxTintColors(),
    iconResIds: Array<Int> = CommonIcons.commonCheckBoxIcons,
) {
    // Index 0 is used for the checked state, index 1 for the unchecked state
    val painter = painterResource(if (checked) iconResIds[0] else iconResIds[1])
    // The tint is picked by the same flag as the icon, so icon and colour switch together.
    val tint = (if (checked) tintColors[0] else tintColors[1]).tint()
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier.size(size),
        contentScale = ContentScale.Fit,
        colorFilter = tint,
    )
}
