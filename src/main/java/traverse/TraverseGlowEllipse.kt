package traverse

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

/**
 * 穿越进度光晕：以 [color]（如 "#FF7A45"）绘制 [width] x [height] 的椭圆，向外 [glowRadius] 渐隐，
 * 整体透明度 [alpha]。A colour text that does not parse draws nothing.
 */
@Composable
fun TraverseGlowEllipse(
    color: String,
    width: Dp,
    height: Dp,
    glowRadius: Dp,
    alpha: Float,
    modifier: Modifier = Modifier,
) {
    val glowColor = remember(color) {
        runCatching { Color(android.graphics.Color.parseColor(color)) }.getOrNull()
    } ?: return
    Canvas(
        modifier = modifier
            .size(width + glowRadius * 2, height + glowRadius * 2)
            .graphicsLayer { this.alpha = alpha }
    ) {
        val glowPx = glowRadius.toPx()
        val ellipseWidth = width.toPx()
        val ellipseHeight = height.toPx()
        val outerRadius = maxOf(ellipseWidth, ellipseHeight) / 2f + glowPx
        // The solid core ends where the ellipse ends; past it the colour fades out over the glow radius.
        val coreStop = if (outerRadius > 0f) (outerRadius - glowPx) / outerRadius else 0f
        val radius = outerRadius.coerceAtLeast(1f)
        val brush = Brush.radialGradient(
            0f to glowColor,
            coreStop to glowColor,
            1f to glowColor.copy(alpha = 0f),
            center = center,
            radius = radius,
        )
        // Stretch the circular gradient onto the ellipse so it fades out along both axes.
        scale(
            scaleX = (ellipseWidth / 2f + glowPx) / radius,
            scaleY = (ellipseHeight / 2f + glowPx) / radius,
            pivot = center,
        ) {
            drawOval(
                brush = brush,
                topLeft = Offset(center.x - radius, center.y - radius),
                size = Size(radius * 2, radius * 2),
            )
        }
    }
}
