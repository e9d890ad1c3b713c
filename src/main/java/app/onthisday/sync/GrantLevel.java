/*
 * Three grant states declared in the order NONE, PARTIAL, FULL, which sets their ordinals.
 */
package app.onthisday.sync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GrantLevel {
    NONE,
    PARTIAL,
    FULL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GrantLevel> getEntries() {
        return $ENTRIES;
    }
}
