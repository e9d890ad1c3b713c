/*
 * Two queue states, NONE and QUEUING. getEntries returns one shared list of both in declaration
 * order.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QueueState {
    NONE,
    QUEUING;

    private static final EnumEntries<QueueState> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<QueueState> getEntries() {
        return entries;
    }
}
