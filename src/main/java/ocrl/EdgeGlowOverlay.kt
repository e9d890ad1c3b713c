/*
 * Draws a glow along all four edges of the space it fills, using the theme's renderOwnerContent
 * colour and fading inward. Each edge gets a linear gradient that runs from a strength-scaled
 * alpha at the edge to fully transparent. The top and bottom bands are stronger (0.82) than the
 * side bands (0.72). The bands overlap at the corners, so alpha builds up where two gradients
 * meet.
 */
package ocrl

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import kert.AppTheme
import kotlin.math.min

@Composable
fun EdgeGlowOverlay(
    modifier: Modifier = Modifier,
    strength: Float = 1f
) {
    // A non-positive strength draws nothing and skips the canvas entirely.
    if (strength <= 0f) return

    val themeColor = AppTheme.colors.renderOwnerContent
    Canvas(
        modifier = modifier
            .fillMaxSize()
            .graphicsLayer { }
    ) {
        // Band depth is capped and then halved: on a 1000 px tall view, min(96, 130) × 0.5 = 48
        // px; on a 400 px view, min(96, 52) × 0.5 = 26 px. The side bands follow the same rule,
        // using 64 px and 16% of the width.
        val glowHeight = min(96f, size.height * 0.13f) * 0.5f
        val horizontalGlowWidth = min(64f, size.width * 0.16f) * 0.5f

        drawRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    themeColor.copy(alpha = 0.82f * strength),
                    themeColor.copy(alpha = 0f)
                ),
                start = Offset(size.width / 2f, 0f),
                end = Offset(size.width / 2f, glowHeight)
            ),
            topLeft = Offset.Zero,
            size = Size(size.width, glowHeight)
        )
        drawRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    themeColor.copy(alpha = 0.82f * strength),
                    themeColor.copy(alpha = 0f)
                ),
                start = Offset(size.width / 2f, size.height),
                end = Offset(size.width / 2f, size.height - glowHeight)
            ),
            topLeft = Offset(0f, size.height - glowHeight),
            size = Size(size.width, glowHeight)
        )

        drawRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    themeColor.copy(alpha = 0.72f * strength),
                    themeColor.copy(alpha = 0f)
                ),
                start = Offset(0f, size.height / 2f),
                end = Offset(horizontalGlowWidth, size.height / 2f)
            ),
            topLeft = Offset.Zero,
            size = Size(horizontalGlowWidth, size.height)
        )
        drawRect(
            brush = Brush.linearGradient(
                colors = listOf(
                    themeColor.copy(alpha = 0.72f * strength),
                    themeColor.copy(alpha = 0f)
                ),
                start = Offset(size.width, size.height / 2f),
                end = Offset(size.width - horizontalGlowWidth, size.height / 2f)
            ),
            topLeft = Offset(size.width - horizontalGlowWidth, 0f),
            size = Size(horizontalGlowWidth, size.height)
        )
    }
}
