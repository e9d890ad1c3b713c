/*
 * A screen root that runs its content inside BaseScreen and fills the screen with a Surface in the
 * configured background color. It also sets the status and navigation bar icon appearance from the
 * same ScreenThemeConfig. The three builders give the default theme colors, a dark background with
 * light icons, or a given color with icons chosen by the current theme.
 */
package app.screen

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import app.compose2.debugTestTagsAsResourceId
import kert.AppTheme
import app.theme.ScreenThemeConfig

@Composable
fun AppThemeScreen(modifier: Modifier = Modifier, themeConfig: ScreenThemeConfig = defaultThemeConfig(), content: @Composable (StabilityMarker) -> Unit) = BaseScreen {
    val context = LocalContext.current
    // Keyed on the flag, the effect runs again only when useLightSystemBar changes, not on each
    // recomposition.
    LaunchedEffect(themeConfig.useLightSystemBar) {
        // Match the system bar icon appearance to the screen theme
        val activity = context as? Activity ?: return@LaunchedEffect
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = themeConfig.useLightSystemBar
            isAppearanceLightNavigationBars = themeConfig.useLightSystemBar
        }
    }
    Surface(modifier = modifier.debugTestTagsAsResourceId().fillMaxSize(), color = themeConfig.backgroundColor) {
        // Surface's lambda has no receiver, so this is the StabilityMarker from BaseScreen.
        content(this)
    }
}

@Composable
fun defaultThemeConfig(): ScreenThemeConfig {
    // A dark theme gives false, which means light icons over the dark background.
    return ScreenThemeConfig(backgroundColor = AppTheme.colors.background, useLightSystemBar = AppTheme.colors.isDark.not())
}

@Composable
fun darkThemeConfig(
    backgroundColor: Color = AppTheme.colors.darkBackground,
): ScreenThemeConfig {
    return ScreenThemeConfig(backgroundColor = backgroundColor, useLightSystemBar = false)
}

@Composable
fun autoThemeConfig(backgroundColor: Color): ScreenThemeConfig {
    return ScreenThemeConfig(backgroundColor = backgroundColor, useLightSystemBar = AppTheme.colors.isDark.not())
}
