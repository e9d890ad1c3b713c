/*
 * Each style's ordinal indexes a slot holding 1 to 4 in declaration order, and any slot left unset
 * stays 0.
 */
package app.compose2;

// Maps navigation bar styles to the branch numbers used by switch statements on them
public abstract class NavigationBarStyleWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[NavigationBarStyle.values().length];
        // Catching NoSuchFieldError lets class setup finish when a constant is absent at run time,
        // leaving that constant's slot at 0.
        try {
            is[NavigationBarStyle.DARK_CONTENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[NavigationBarStyle.LIGHT_CONTENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[NavigationBarStyle.TRANSPARENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[NavigationBarStyle.HIDDEN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
