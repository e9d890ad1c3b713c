/*
 * Two sync modes, AUTO and MANUAL. getEntries returns one list that is built once when the enum
 * loads.
 */
package app.character2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncMode {
    AUTO,
    MANUAL;

    private static final EnumEntries<SyncMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SyncMode> getEntries() {
        return ENTRIES;
    }
}
