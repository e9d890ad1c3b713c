/*
 * Three states an upload can be in; getEntries returns a list built once from values() at class
 * load.
 */
package zendario.input;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UploadStatus {
    UPLOADING,
    SUCCEEDED,
    FAILED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UploadStatus> getEntries() {
        return $ENTRIES;
    }
}
