/*
 * Lists the kinds of content action; getEntries returns them in declaration order.
 */
package app.event3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 内容操作类型
 */
public enum ContentAction {
    CREATION,
    LIKE,
    PROFILE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ContentAction> getEntries() {
        return $ENTRIES;
    }
}
