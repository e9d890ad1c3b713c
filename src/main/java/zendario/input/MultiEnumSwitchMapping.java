package zendario.input;

import app.zendario.keys.InputMethod;
import app.asr.RecordState;

/**
 * Holds three independent ordinal-to-case tables. Case numbers are local to each table: here ASR
 * is 1 and KEYBOARD is 2, the reverse of InputModeSwitchMapping.
 */
public abstract class MultiEnumSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        int[] iArr = new int[ReferenceImageSource.values().length];
        // Each lookup is guarded, so a constant absent at runtime leaves its slot at 0 instead of
        // failing class initialisation.
        try {
            iArr[ReferenceImageSource.ConversationImage.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[ReferenceImageSource.CharacterReference.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
        int[] iArr2 = new int[InputMethod.values().length];
        try {
            iArr2[InputMethod.ASR.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr2[InputMethod.KEYBOARD.ordinal()] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        $EnumSwitchMapping$1 = iArr2;
        int[] iArr3 = new int[RecordState.values().length];
        try {
            iArr3[RecordState.CLICK_RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr3[RecordState.PRESS_RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            iArr3[RecordState.PRESS_CANCELING.ordinal()] = 3;
        } catch (NoSuchFieldError unused7) {
        }
        $EnumSwitchMapping$2 = iArr3;
    }
}
