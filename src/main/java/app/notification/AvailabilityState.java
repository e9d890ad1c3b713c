/*
 * Lists the four notification availability states, with a read-only entries list built once from
 * values().
 */
package app.notification;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AvailabilityState {
    ENABLED,
    PERMISSION_DENIED,
    APP_DISABLED,
    NOT_SUPPORTED;

    private static final EnumEntries<AvailabilityState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The same list instance is returned on every call.
     */
    public static EnumEntries<AvailabilityState> getEntries() {
        return $ENTRIES;
    }

}
