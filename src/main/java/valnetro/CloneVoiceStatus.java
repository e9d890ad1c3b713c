/*
 * Stages of a voice clone in declaration order, from IDLE through UPLOADING, CLONING and POLLING
 * to SUCCESS or FAILED. getEntries returns an EnumEntries list built once from values(), and
 * CloneVoiceStatusWhenMappings depends on these ordinals.
 */
package valnetro;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CloneVoiceStatus {

    /** 空闲 */
    IDLE,

    /** 正在上传 */
    UPLOADING,

    /** 克隆请求中 */
    CLONING,

    /** 轮询克隆进度中 */
    POLLING,

    /** 声音克隆成功 */
    SUCCESS,

    /** 失败 */
    FAILED

    ;

    public static EnumEntries<CloneVoiceStatus> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
