/*
 * Builds a lookup table at class load, indexed by ThemeMode ordinal, so switches can branch on
 * stable case numbers.
 */
package kert;

// Maps ThemeMode ordinals to the case indices used by switch statements
public abstract class ThemeModeMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from values(), so ordinals absent from the table read as 0.
        int[] mapping = new int[ThemeMode.values().length];
        // Each NoSuchFieldError is swallowed so a removed constant leaves its slot 0 instead of
        // failing.
        try {
            mapping[ThemeMode.LIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ThemeMode.DARK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ThemeMode.FOLLOW_SYSTEM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
