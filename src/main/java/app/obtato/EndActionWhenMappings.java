package app.obtato;

import playback.EndAction;

/**
 * Maps EndAction ordinals to case numbers: FINISH is 1 and RESTART is 2. Any other constant stays
 * 0.
 */
public abstract class EndActionWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[EndAction.values().length];
        // A missing constant leaves its slot 0 instead of failing class initialisation.
        try {
            mapping[EndAction.FINISH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[EndAction.RESTART.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
