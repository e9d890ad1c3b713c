/*
 * Chooses the dark or light color set from a stored theme preference and provides it to composed
 * content through a static composition local.
 */
package kert

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import app.color.DarkAppColors
import app.color.LightAppColors

// CompositionLocal 定义 (手动的 staticCompositionLocalOf)
val LocalAppColors = staticCompositionLocalOf { LightAppColors }

@Composable
fun AppTheme(
    content: @Composable () -> Unit,
) {
    // Collecting the preference as state makes this recompose whenever the stored mode changes.
    val themeMode by DarkModePreference.darkModePreference.collectAsState()
    val isDark = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        // Follows the device's dark setting, so the colors change when the system mode does.
        ThemeMode.FOLLOW_SYSTEM -> isSystemInDarkTheme()
    }
    val colors = if (isDark) DarkAppColors else LightAppColors
    // Because the local is static, switching color sets recomposes all content under this
    // provider.
    CompositionLocalProvider(LocalAppColors provides colors) {
        content()
    }
}
