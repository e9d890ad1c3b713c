package app.model2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Three view modes; isPriority splits them into NORMAL and the other two.
 */
public enum ViewMode {
    NORMAL,
    UG,
    JL;

    /**
     * Returns true for UG and JL only; NORMAL gives false.
     */
    public final boolean isPriority() {
        return this == UG || this == JL;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(ViewMode.values());

    public static EnumEntries<ViewMode> getEntries() {
        return $ENTRIES;
    }
}
