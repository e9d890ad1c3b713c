package kert

import app.config3.AppFlavorConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kqus.EnumItem

object DarkModePreference {
    private const val KEY_DARK_MODE_PREFERENCE = "key_dark_mode_preference"

    /**
     * Reads and stores the ThemeMode under the key above.
     */
    private val preferenceCache = EnumItem(KEY_DARK_MODE_PREFERENCE, ThemeMode::class.java)

    /**
     * A stored mode wins. The flavor default (light for moment, dark for the lite flavor) is
     * resolved only when the cached value is null, and it is not written back.
     */
    private val _darkModePreference = MutableStateFlow(
        preferenceCache.value ?: AppFlavorConfig.runByFlavor({ ThemeMode.LIGHT }, { ThemeMode.DARK })
    )

    val darkModePreference: StateFlow<ThemeMode> = _darkModePreference.asStateFlow()
}
