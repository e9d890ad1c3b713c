package kqus;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 版本比较结果枚举
 * EQUAL 表示两个版本号相等
 * BELOW 表示传入的版本号小于当前版本号
 * ABOVE 表示传入的版本号大于当前版本号
 * UN_DETERMINE 表示版本号格式不符合要求或无法确定大小关系
 */
public enum VersionCompareResult {
    EQUAL,
    BELOW,
    ABOVE,
    /**
     * Also returned when splitting, parsing or reading the app version throws.
     */
    UN_DETERMINE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VersionCompareResult> getEntries() {
        return $ENTRIES;
    }
}
