/*
 * Each appearance's ordinal indexes a slot holding 1 to 4 in declaration order, and any slot left
 * unset stays 0.
 */
package app.compose2;

// Maps system bar appearances to the branch numbers used by switch statements on them
public abstract class SystemBarAppearanceWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[SystemBarAppearance.values().length];
        // Catching NoSuchFieldError lets class setup finish when a constant is absent at run time,
        // leaving that constant's slot at 0.
        try {
            is[SystemBarAppearance.DARK_CONTENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[SystemBarAppearance.LIGHT_CONTENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[SystemBarAppearance.TRANSPARENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[SystemBarAppearance.HIDDEN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
