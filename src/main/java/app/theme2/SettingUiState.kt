/*
 * Holds the single flag the settings screen reads for dark mode.
 */
package app.theme2

data class SettingUiState(
    val enableDarkMode: Boolean = false,
)
