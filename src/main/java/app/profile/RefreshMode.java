/*
 * Two refresh modes, SILENT and EXPLICIT. getEntries returns an EnumEntries list created once when
 * the class loads.
 */
package app.profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RefreshMode {
    SILENT,
    EXPLICIT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RefreshMode> getEntries() {
        return $ENTRIES;
    }
}
