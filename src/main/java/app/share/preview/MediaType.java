/*
 * Lists the two media kinds, VIDEO and MULTI_IMAGE, and exposes them as a Kotlin EnumEntries list.
 */
package app.share.preview;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaType {
    VIDEO,
    MULTI_IMAGE;

    /**
     * Built once from values() at class load, so getEntries hands back the same list on every
     * call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MediaType> getEntries() {
        return $ENTRIES;
    }
}
