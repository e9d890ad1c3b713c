/*
 * Two list tabs, Feeds and Roles. getEntries returns an entry list built once from values().
 */
package app.profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ListTab {
    Feeds,
    Roles;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ListTab> getEntries() {
        return $ENTRIES;
    }
}
