/*
 * Table indexed by RecordState ordinal and built once when the class loads: PRESS_RECORDING maps
 * to 1, PRESS_CANCELING to 2 and START_RECORD to 3, while IDLE and CLICK_RECORDING stay 0. Each
 * store has its own try, so a constant missing at run time leaves its slot at 0.
 */
package app.recordui;

import valnetro.RecordState;

/** when 分支使用的 RecordState 序号映射 */
public abstract class PressRecordStateWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[RecordState.values().length];
        try {
            mapping[RecordState.PRESS_RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RecordState.PRESS_CANCELING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RecordState.START_RECORD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
