package zendario.input;

import zendario.input.InputMode;

public abstract class InputModeSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Indexed by InputMode ordinal: KEYBOARD is case 1, ASR is case 2, and any other constant
        // is 0.
        int[] iArr = new int[InputMode.values().length];
        try {
            iArr[InputMode.KEYBOARD.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[InputMode.ASR.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
