/*
 * Table indexed by RecordState ordinal and filled once when the class loads: PRESS_CANCELING gives
 * 1, START_RECORD 2 and CLICK_RECORDING 3, while IDLE and PRESS_RECORDING stay 0. A
 * NoSuchFieldError on any one constant leaves only that slot at 0.
 */
package app.recordui;

import valnetro.RecordState;

/** when 分支使用的 RecordState 序号映射 */
public abstract class RecordStateWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[RecordState.values().length];
        try {
            mapping[RecordState.PRESS_CANCELING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RecordState.START_RECORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RecordState.CLICK_RECORDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
