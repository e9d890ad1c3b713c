/*
 * Lists two content kinds, IMAGE and TEXT, and exposes an entries list cached once from values().
 */
package app.content.type;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentType {
    IMAGE,
    TEXT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ContentType> getEntries() {
        return $ENTRIES;
    }

    ContentType() {}
}
