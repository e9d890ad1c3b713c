/*
 * Lists two entry points, each tied to a fixed route string, and exposes them through a cached
 * EnumEntries list.
 */
package mjor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EntryPoint {
    INIT("creator_tab"),
    NORMAL("on_this_day_entry");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once per constant: INIT holds creator_tab and NORMAL holds on_this_day_entry.
     */
    public final String route;

    EntryPoint(String route) {
        this.route = route;
    }

    public static EnumEntries<EntryPoint> getEntries() {
        return $ENTRIES;
    }
}
