/*
 * Lookup table from coil Logger.Level ordinals to 1-based switch case numbers, filled once in the
 * static initializer, so a switch on a level reads this array instead of the raw ordinal.
 */
package app.image;

import coil3.util.Logger;

public abstract class LogLevelSwitchMap {
    // Maps each Logger.Level ordinal to its branch index in a switch.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized from the runtime enum, so any level not assigned below keeps 0, which
        // matches no case.
        int[] mapping = new int[Logger.Level.values().length];
        // Each write is guarded on its own: if a constant is absent at runtime, its
        // NoSuchFieldError is swallowed, that slot stays 0 and the other slots still map.
        try {
            mapping[Logger.Level.Verbose.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Logger.Level.Debug.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Logger.Level.Info.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Logger.Level.Warn.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Logger.Level.Error.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
