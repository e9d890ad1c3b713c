package app.image;

import app.log.LogLevel;

public abstract class LogLevelSwitchMap {
    // Maps each LogLevel ordinal to its branch index in a switch.
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[LogLevel.values().length];
        // Each entry has its own try, so a constant missing at run time leaves its slot at 0 (the
        // default branch) and class init still succeeds.
        try {
            mapping[LogLevel.Verbose.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.Debug.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.Info.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.Warn.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.Error.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
