/*
 * Lists the reasons passed when a sync starts; SyncEnabledCollector passes USER_SETTINGS_ENABLED.
 */
package app.onthisday.sync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncTrigger {
    APP_FOREGROUND,
    SIGN_IN,
    USER_SETTINGS_ENABLED,
    STORAGE_GRANTED,
    NOTIFICATION_GRANTED;

    /**
     * Built once from values(), so getEntries does not allocate on each call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SyncTrigger> getEntries() {
        return $ENTRIES;
    }
}
