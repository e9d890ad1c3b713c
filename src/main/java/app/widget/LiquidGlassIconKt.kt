/*
 * Draws a 36dp circular icon whose theme-colored circle comes from the style modifier, with the
 * image painter tinted a single color.
 */
package app.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kert.AppTheme

// 液态玻璃风格的圆形图标（tint 可改）
@Composable
fun LiquidGlassIcon(
    modifier: Modifier = Modifier,
    iconRes: Int,
    tint: Color = AppTheme.colors.notifyRoleChanged,
) = Image(
    contentDescription = null,
    modifier = modifier.liquidGlassStyle().size(36.dp).padding(8.dp),
    colorFilter = ColorFilter.tint(tint),
    painter = painterResource(iconRes)
)

/**
 * Reads a theme color, so it must run in composition. It comes before size and padding in the
 * chain, so the circle fills all 36dp while the 8dp padding leaves a 20dp icon (36 − 2×8).
 */
@Composable
fun Modifier.liquidGlassStyle() = this.background(AppTheme.colors.renderOwnerOverlayContent, CircleShape)
