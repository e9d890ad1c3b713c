/*
 * Three scroll directions: NONE, HORIZONTAL and VERTICAL. getEntries returns one list that is
 * built once when the enum loads.
 */
package app.wellevex;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScrollDirection {
    NONE,
    HORIZONTAL,
    VERTICAL;

    private static final EnumEntries<ScrollDirection> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ScrollDirection> getEntries() {
        return ENTRIES;
    }
}
