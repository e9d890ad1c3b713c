/*
 * Three-value queue state enum whose getEntries returns an EnumEntries list built once from
 * values().
 */
package app.globalchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QueueState {
    READY,
    QUEUED,
    BLOCKED;

    public static EnumEntries<QueueState> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
