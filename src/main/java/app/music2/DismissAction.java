/*
 * Two dismissal modes, Default and Dismiss, returned by getEntries from an EnumEntries list that
 * is built once.
 */
package app.music2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DismissAction {
    Default,
    Dismiss;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DismissAction> getEntries() {
        return $ENTRIES;
    }

    DismissAction() {
    }
}
