package app.callerix;

import camera.FlashMode;

/** Maps FlashMode ordinals to the branch numbers used by switches over that enum. */
public abstract class DisplayModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Entries stay 0 for constants not listed. Each try skips a constant missing at run time,
        // so class initialisation still succeeds.
        int[] mapping = new int[FlashMode.values().length];
        try {
            mapping[FlashMode.AUTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FlashMode.OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FlashMode.ON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
