package app.obtato;

import app.fenbelix.RestartMode;

/**
 * Maps RestartMode ordinals to case numbers: FINISH is 1 and RESTART is 2. Any other constant stays
 * 0.
 */
public abstract class EndActionWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[RestartMode.values().length];
        // A missing constant leaves its slot 0 instead of failing class initialisation.
        try {
            mapping[RestartMode.FINISH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RestartMode.RESTART.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
