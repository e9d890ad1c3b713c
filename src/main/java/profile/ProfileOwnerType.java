/*
 * Says whether a profile belongs to the current user or to another user.
 */
package profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProfileOwnerType {
    TYPY_MINE,

    TYPY_OTHER;

    private static final EnumEntries<ProfileOwnerType> $ENTRIES;

    static {
        // Filled once from values() when the class initializes; getEntries then returns this same
        // object.
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    public static EnumEntries<ProfileOwnerType> getEntries() {
        return $ENTRIES;
    }
}
