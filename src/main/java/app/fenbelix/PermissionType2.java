package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The ordinals index EnumMappings.$EnumSwitchMapping$1. That table is built by ordinal at class
 * load, so reordering constants keeps the mapping correct.
 */
public enum PermissionType2 {
    GYROSCOPE,
    ALBUM_READWRITE,
    ALBUM_ADDONLY,
    CAMERA,
    MICROPHONE;

    private final static EnumEntries<PermissionType2> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final static PermissionTypeCompanion Companion = new PermissionTypeCompanion(null);

    public final static EnumEntries<PermissionType2> getEntries() {
        return $ENTRIES;
    }
}
