/*
 * Both overloads paint a mask behind caller content inside a Box. One fills its bounds with a
 * two-colour gradient. The other fills with a solid colour, adds a 0.5 dp border and can be left
 * out entirely. Content defaults to the lambda from MaskViewComposables.getMaskViewLambda.
 */
package compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A vertical gradient runs from startColor at the top to endColor at the bottom; otherwise it runs
 * left to right. Content is pinned to the top-start corner.
 */
@Composable
fun MaskView(
    modifier: Modifier = Modifier, vertical: Boolean = true,
    startColor: Color, endColor: Color,
    content: @Composable BoxScope.() -> Unit = MaskViewComposables.getMaskViewLambda()
) {
    val colors = listOf(startColor, endColor)
    val gradient = if (vertical) {
        Brush.verticalGradient(colors)
    } else {
        Brush.horizontalGradient(colors)
    }
    Box(
        modifier = modifier.background(
            brush = gradient
        ),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * Solid mask with a hairline border; nothing is drawn while [show] is false. The content is
 * centred on the mask.
 */
@Composable
fun MaskView(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    borderColor: Color,
    show: Boolean = true,
    content: @Composable BoxScope.() -> Unit = MaskViewComposables.getMaskViewLambda()
) {
    // Returning early emits no Box at all, so a hidden mask also takes up no space in its parent.
    if (!show) return
    // The background modifier comes before border, so the border is drawn on top of the fill.
    Box(
        modifier = modifier
            .background(backgroundColor)
            .border(0.5.dp, borderColor),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}
