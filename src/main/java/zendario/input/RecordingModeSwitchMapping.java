package zendario.input;

import recording.RecordingMode;

public abstract class RecordingModeSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Indexed by ordinal: PRESS_RECORDING is 1 and CLICK_RECORDING is 2. PRESS_CANCELING is
        // not listed, so it stays 0.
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
