/*
 * Two media kinds, PHOTO and ROLE, plus an entries list built once from values() when the enum
 * class initialises.
 */
package app.media;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaKind {
    PHOTO,
    ROLE;
    
    private static final EnumEntries<MediaKind> ENTRIES;
    
    /**
     * Returns the same shared list on every call, unlike values(), which yields a new array each
     * time.
     */
    public static EnumEntries<MediaKind> getEntries() {
        return ENTRIES;
    }
    
    static {
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
