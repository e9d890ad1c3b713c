/*
 * Three expansion levels, declared as VISIBLE, EXPANDED, FULL. getEntries returns the list built
 * once from values() in that order.
 */
package app.profile.sticker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExpansionLevel {
    VISIBLE,
    EXPANDED,
    FULL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ExpansionLevel> getEntries() {
        return $ENTRIES;
    }
}
