/*
 * Enumerates three carrier kinds and exposes them as a Kotlin EnumEntries list.
 */
package psyl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 运营商类型
 */
public enum CarrierType {
    /**
     * 移动
     */
    CM,
    /**
     * 电信
     */
    CT,
    /**
     * 联通
     */
    CU;

    public static EnumEntries<CarrierType> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values() when the enum class initializes.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
