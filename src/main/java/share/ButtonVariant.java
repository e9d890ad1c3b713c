/*
 * Lists the two button variants, PRIMARY and SECONDARY, with their entries built once at class
 * load and returned by getEntries.
 */
package share;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 按钮类型
 */
public enum ButtonVariant {
    PRIMARY,
    SECONDARY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ButtonVariant> getEntries() {
        return $ENTRIES;
    }
}
