/*
 * Two load modes, INITIAL and REFRESH. getEntries returns one list that is built once when the
 * enum loads.
 */
package app.character2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadMode {
    INITIAL,
    REFRESH;

    private static final EnumEntries<LoadMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LoadMode> getEntries() {
        return ENTRIES;
    }
}
