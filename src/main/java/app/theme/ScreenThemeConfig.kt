/*
 * Pairs a screen background colour with the system bar style flag.
 */
package app.theme

import androidx.compose.ui.graphics.Color

data class ScreenThemeConfig(
    val backgroundColor: Color,
    val useLightSystemBar: Boolean
)
