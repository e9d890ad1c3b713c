package zendario.input;

import recording.RecordingMode;

public abstract class RecordingGestureMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Uses the same numbering as RecordingModeSwitchMapping: PRESS_RECORDING is 1,
        // CLICK_RECORDING is 2, and PRESS_CANCELING stays 0.
        int[] iArr = new int[RecordingMode.values().length];
        try {
            iArr[RecordingMode.PRESS_RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[RecordingMode.CLICK_RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
