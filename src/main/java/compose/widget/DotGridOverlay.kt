package compose.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kert.AppTheme

/**
 * Decorative grid of small dots drawn over the area the modifier gives (a panel's background
 * texture). Without a size from the caller it fills its parent.
 */
@Composable
fun DotGridOverlay(
    modifier: Modifier = Modifier,
    spacing: Dp = 12.dp,
    dotRadius: Dp = 1.dp,
    color: Color = AppTheme.colors.divider,
) {
    Canvas(modifier = modifier.fillMaxSize()) {
        val step = spacing.toPx()
        val radius = dotRadius.toPx()
        if (step <= 0f) return@Canvas
        // Dots sit at the centres of step-sized cells, so the grid stays inside the bounds.
        var y = step / 2f
        while (y < size.height) {
            var x = step / 2f
            while (x < size.width) {
                drawCircle(color = color, radius = radius, center = Offset(x, y))
                x += step
            }
            y += step
        }
    }
}
