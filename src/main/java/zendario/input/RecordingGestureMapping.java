/*
 * Builds at class load a RecordState ordinal table with PRESS_RECORDING as 1, CLICK_RECORDING as 2
 * and every other state 0, skipping constants missing at run time.
 */
package zendario.input;

import app.asr.RecordState;

public abstract class RecordingGestureMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[RecordState.values().length];
        try {
            mapping[RecordState.PRESS_RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[RecordState.CLICK_RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
