/*
 * Defines two upload states, UPLOADING and FAILED, with their entries list built once at class
 * load.
 */
package app.globalchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UploadState {
    UPLOADING,
    FAILED;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static EnumEntries<UploadState> getEntries() { return $ENTRIES; }
}
