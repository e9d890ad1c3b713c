/*
 * Recording lifecycle states, running from idle through click or press recording to canceling
 * after a drag during a press.
 */
package app.asr;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecordState {
    IDLE,                 // 闲置状态
    START_RECORD,         // 开始录音
    CLICK_RECORDING,      // 短按录音中
    PRESS_RECORDING,      // 长按录音中 - 手指未拖动
    PRESS_CANCELING;      // 长按录音中 - 手指已拖动,等待松手

    public static EnumEntries<RecordState> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values() when the class initializes, after the constants exist.
     */
    private static final EnumEntries<RecordState> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
