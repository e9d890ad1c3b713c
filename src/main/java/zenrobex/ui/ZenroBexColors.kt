package zenrobex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import app.color.AppColorPalette
import kert.AppTheme

/**
 * Theme-dependent colors for the chat creator; each getter picks a dark or light color from the
 * current theme.
 */
@Composable
@ReadOnlyComposable
fun zenroBexContentBackgroundColor(): Color {
    // The dark color comes from a fixed palette, not the theme; only the light branch reads the theme.
    return if (AppTheme.colors.isDark) {
        AppColorPalette.zenroBexContentBg
    } else {
        AppTheme.colors.lightContentBackground
    }
}

@Composable
@ReadOnlyComposable
fun zenroBexCardBackgroundColor(): Color {
    return if (AppTheme.colors.isDark) {
        AppTheme.colors.darkCardBackground
    } else {
        AppTheme.colors.lightCardBackground
    }
}
