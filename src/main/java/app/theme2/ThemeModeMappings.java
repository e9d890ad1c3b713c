/*
 * Static table built once at class initialization and sized from ThemeMode.values(), so every
 * ordinal has a slot.
 */
package app.theme2;

import kert.ThemeMode;

// Maps ThemeMode ordinals to the branch indices used by switches over ThemeMode.
public abstract class ThemeModeMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ThemeMode.values().length];
        // Each lookup is guarded separately, so a constant missing at runtime leaves its slot at 0
        // instead of failing class initialization.
        try {
            mapping[ThemeMode.DARK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ThemeMode.LIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ThemeMode.FOLLOW_SYSTEM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
