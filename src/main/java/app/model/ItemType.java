/*
 * Enumerates two item kinds, project and story, and returns them through a Kotlin EnumEntries list
 * that is built once.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ItemType {
    TYPE_PROJECT,
    TYPE_STORY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ItemType> getEntries() {
        return $ENTRIES;
    }

    ItemType() {
    }
}
