/*
 * Recording modes, with IDLE first and the two press states last. getEntries exposes a cached
 * EnumEntries built from values(), and the two RecordState ordinal tables in app.recordui index by
 * these ordinals.
 */
package valnetro;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecordState {

    /** 空闲状态 */
    IDLE,

    /** 开始录音 */
    START_RECORD,

    /** 点击录音中 */
    CLICK_RECORDING,

    /** 长按录音中 */
    PRESS_RECORDING,

    /** 长按录音取消中 */
    PRESS_CANCELING

    ;

    public static EnumEntries<RecordState> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
