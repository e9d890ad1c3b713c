/*
 * Three request states in declaration order: Requesting, Error, Succeed. getEntries returns them
 * as one shared list.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RequestStatus {
    Requesting,
    Error,
    Succeed;

    private static final EnumEntries<RequestStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RequestStatus> getEntries() {
        return entries;
    }
}
