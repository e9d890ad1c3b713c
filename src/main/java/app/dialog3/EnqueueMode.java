/*
 * How a dialog is enqueued when a matching one already exists; ModeMaps maps each ordinal to a
 * branch number.
 */
package app.dialog3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EnqueueMode {
    NORMAL,
    DROP_IF_EXISTS,
    REPLACE_IF_EXISTS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<EnqueueMode> getEntries() {
        return $ENTRIES;
    }
}
