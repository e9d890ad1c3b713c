/*
 * Five task states, with STATUS_UNKNOWN at ordinal 0. They carry no integer value, so the only
 * number tied to each is its ordinal.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TaskStatus {
    STATUS_UNKNOWN,
    STATUS_WAITING_FOR_USER,
    STATUS_START,
    STATUS_FINISH,
    STATUS_ERROR;

    private static final EnumEntries<TaskStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TaskStatus> getEntries() {
        return entries;
    }
}
