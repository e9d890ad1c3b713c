/*
 * Lists the three share layouts, a default vertical one plus two horizontal variants. getEntries
 * returns them as a Kotlin EnumEntries list.
 */
package app.share.save;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShareLayout {
    VERTICAL_DEFAULT,     // 竖版展示（默认）
    HORIZONTAL_COLORED,   // 横版带色板
    HORIZONTAL_WHITE;     // 横版白底

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ShareLayout> getEntries() {
        return $ENTRIES;
    }

    ShareLayout() {}
}
