/*
 * Fills an array once at class load, indexed by LogLevel ordinal, holding 1 to 5 for VERBOSE
 * through ERROR.
 */
package app.logging;

import com.alibaba.sdk.android.oss.common.LogLevel;

// Maps LogLevel ordinals to the branch indices of a when-expression
public abstract class LogLevelSwitchMap {
    /**
     * Slots left at 0 have no matching branch. A level outside these five, for example, reads 0.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[LogLevel.values().length];
        // Each store has its own try, so a constant missing from the loaded LogLevel skips only
        // its own slot.
        try {
            mapping[LogLevel.VERBOSE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            mapping[LogLevel.DEBUG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            mapping[LogLevel.INFO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            mapping[LogLevel.WARN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            mapping[LogLevel.ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
