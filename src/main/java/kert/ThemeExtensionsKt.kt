/*
 * Builds theme-driven helpers: a title-bar gradient and a value chosen by whether the theme is
 * dark.
 */
package kert

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

/**
 * 用主题的两种颜色为标题栏铺一层竖向渐变背景。
 */
@Composable
fun Modifier.themeToTransTitleBg(): Modifier = background(Brush.verticalGradient(
    colors = listOf(
        AppTheme.colors.openMenu,
        AppTheme.colors.gradientEnd,
    ),
))

/**
 * Chooses by the theme's dark flag, so themed(1, 2) yields 1 in a dark theme and 2 otherwise.
 */
@Composable
@ReadOnlyComposable
fun <T> themed(
    darkValue: T, lightValue: T,
) = if (AppTheme.colors.isDark) darkValue else lightValue
