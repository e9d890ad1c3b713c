package kert;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.config3.AppFlavorConfig;

import app.common.AppColorsDefault;

import kqus.EnumItem;

public final class DarkModePreference {
    private static final String KEY_DARK_MODE_PREFERENCE = "key_dark_mode_preference";
    public static final DarkModePreference INSTANCE = new DarkModePreference();

    /**
     * Reads and stores the ThemeMode under the key above.
     */
    private static final EnumItem<ThemeMode> preferenceCache = new EnumItem<>(KEY_DARK_MODE_PREFERENCE, ThemeMode.class);

    private static final MutableStateFlow<ThemeMode> _darkModePreference;

    public static final int $stable = 8;

    static {
        // A stored mode wins. The flavor default is resolved only when the cached value is null,
        // and it is not written back.
        ThemeMode it = preferenceCache.getValue();
        if (it == null) {
            // no stored choice: let the flavor config resolve a default mode
            AppFlavorConfig appFlavorConfig = AppFlavorConfig.INSTANCE;
            AppColorsDefault appColorsDefault = new AppColorsDefault(22);
            AppColorsDefault appColorsDefault2 = new AppColorsDefault(23);
            appFlavorConfig.getClass();
            it = (ThemeMode) AppFlavorConfig.resolveThemeMode(
                    appColorsDefault, appColorsDefault2
            );
        }
        // Seeded once during class initialization with the mode chosen above.
        _darkModePreference = StateFlowKt.MutableStateFlow(it);
    }

    /**
     * This must stay below the static block, because static initializers run in source order and
     * _darkModePreference is not yet set above it.
     */
    private static final StateFlow<ThemeMode> darkModePreference = FlowKt.asStateFlow(_darkModePreference);

    /**
     * Both getters return fixed modes, independent of the stored preference.
     */
    public static final ThemeMode getLightPreference() {
        return getPreference$lambda$0();
    }

    public static final ThemeMode getFallbackPreference() {
        return getPreference$lambda$1();
    }

    public static StateFlow<ThemeMode> getDarkModePreference() {
        return darkModePreference;
    }

    private static final ThemeMode getPreference$lambda$0() {
        return ThemeMode.LIGHT;
    }

    private static final ThemeMode getPreference$lambda$1() {
        return ThemeMode.DARK;
    }
}
