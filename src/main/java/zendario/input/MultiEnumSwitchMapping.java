/*
 * Builds three ordinal-to-case tables once at class load, for ReferenceImageSource, InputMethod
 * and RecordState. Slots not set explicitly stay 0, and each assignment has its own try, so a
 * constant missing at run time empties only its slot.
 */
package zendario.input;

import app.zendario.keys.InputMethod;
import app.asr.RecordState;

public abstract class MultiEnumSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // ConversationImage maps to 1 and CharacterReference maps to 2, which covers both
        // ReferenceImageSource constants.
        int[] imageSourceMapping = new int[ReferenceImageSource.values().length];
        try {
            imageSourceMapping[ReferenceImageSource.ConversationImage.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            imageSourceMapping[ReferenceImageSource.CharacterReference.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = imageSourceMapping;
        // ASR is 1 and KEYBOARD is 2, the reverse of InputModeSwitchMapping's numbering, so a
        // switch over this table must use this table's numbers.
        int[] inputMethodMapping = new int[InputMethod.values().length];
        try {
            inputMethodMapping[InputMethod.ASR.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            inputMethodMapping[InputMethod.KEYBOARD.ordinal()] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        $EnumSwitchMapping$1 = inputMethodMapping;
        // CLICK_RECORDING is 1, PRESS_RECORDING is 2, PRESS_CANCELING is 3, and any other state is
        // 0.
        int[] recordStateMapping = new int[RecordState.values().length];
        try {
            recordStateMapping[RecordState.CLICK_RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            recordStateMapping[RecordState.PRESS_RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            recordStateMapping[RecordState.PRESS_CANCELING.ordinal()] = 3;
        } catch (NoSuchFieldError unused7) {
        }
        $EnumSwitchMapping$2 = recordStateMapping;
    }
}
