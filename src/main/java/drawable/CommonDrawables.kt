/*
 * Adds circular Compose modifiers for avatar and unfollow-icon styling. avatarBorder draws a 0.5
 * dp outline whose default color comes from AppTheme. unfollowIconBg fills a circle whose color
 * depends on AppTheme.colors.isDark. Both are @Composable because they read AppTheme.colors.
 */
package drawable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kert.AppTheme

/**
 * 头像描边修饰键
 *
 * 给头像容器添加圆形描边，使用 AppTheme 边框色
 *
 * 使用示例:
 * ```
 * Box(modifier = Modifier.size(40.dp).avatarBorder())
 * ```
 */
@Composable
fun Modifier.avatarBorder(
    borderColor: Color = AppTheme.colors.borderColor,
): Modifier = this.border(
    width = 0.5.dp,
    color = borderColor,
    shape = CircleShape,
)

/**
 * 取消关注按钮背景修饰键
 *
 * 为"取消关注"图标添加圆形背景，深色与浅色主题使用不同的背景色。
 */
@Composable
fun Modifier.unfollowIconBg(): Modifier = this.background(
    color = if (AppTheme.colors.isDark) {
        // This branch is used when isDark is true.
        AppTheme.colors.darkIconBg
    } else {
        // This branch is used when isDark is false, which covers every other theme.
        AppTheme.colors.lightIconBg
    },
    shape = CircleShape,
)
