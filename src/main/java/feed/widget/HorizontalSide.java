package feed.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Which horizontal edge something sits on; there are only two values.
 */
public enum HorizontalSide {
    LEFT,
    RIGHT;

    /**
     * Built once from values(), so getEntries returns the same list every call.
     */
    private static final EnumEntries<HorizontalSide> entries = EnumEntriesKt.enumEntries(values());

    HorizontalSide() {
    }

    public static EnumEntries<HorizontalSide> getEntries() {
        return entries;
    }
}
