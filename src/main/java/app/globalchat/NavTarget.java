/*
 * Lists two navigation targets, HOME and PREVIOUS, and exposes them through an EnumEntries list
 * built once.
 */
package app.globalchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NavTarget {
    HOME,
    PREVIOUS;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static EnumEntries<NavTarget> getEntries() { return $ENTRIES; }
}
