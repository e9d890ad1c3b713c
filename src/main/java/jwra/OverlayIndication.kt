package jwra

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import kert.AppTheme

/**
 * Returns a remembered PressIndicationFactory for the overlay color and builds a new one only
 * when the color changes. Without a color argument the theme's overlayColor is used.
 */
@Composable
fun rememberOverlayIndication(
    overlayColor: Color = AppTheme.colors.overlayColor,
): IndicationNodeFactory = remember(overlayColor) { PressIndicationFactory(overlayColor) }
