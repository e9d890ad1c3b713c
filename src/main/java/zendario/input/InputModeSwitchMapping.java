package zendario.input;

import app.zendario.keys.InputMethod;

public abstract class InputModeSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Indexed by InputMethod ordinal: KEYBOARD is case 1, ASR is case 2, and any other constant
        // is 0.
        int[] mapping = new int[InputMethod.values().length];
        try {
            mapping[InputMethod.KEYBOARD.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[InputMethod.ASR.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
