/*
 * Draws a circular tinted icon like the fixed variant, but its size and padding are parameters.
 * Its style adds a shadow only when the theme is dark, then paints a theme-colored circle behind
 * the image.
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.shadow.commonShadow
import kert.AppTheme

// 液态玻璃风格的圆形图标（尺寸、内边距与 tint 可改）
@Composable
fun WhiteLiquidIcon(
    modifier: Modifier = Modifier,
    iconRes: Int,
    size: Dp = 36.dp,
    padding: Dp = 8.dp,
    tint: Color = AppTheme.colors.notifyRoleChanged,
) = Image(
    contentDescription = null,
    modifier = modifier.whiteLiquidStyle().size(size).padding(padding),
    colorFilter = ColorFilter.tint(tint),
    painter = painterResource(iconRes)
)

/**
 * A light theme chains an empty Modifier, so only the circle background remains. The style
 * precedes size and padding, so with the defaults the circle spans 36dp and the icon 20dp.
 */
@Composable
fun Modifier.whiteLiquidStyle() = this.then(if (AppTheme.colors.isDark) Modifier.commonShadow() else Modifier).background(
    AppTheme.colors.QuateVikViewModel,
    CircleShape
)
