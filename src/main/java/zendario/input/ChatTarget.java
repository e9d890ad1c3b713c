/*
 * Three destinations an image action can target; getEntries returns one list built from values()
 * when the class loads.
 */
package zendario.input;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChatTarget {
    CONVERSATION,
    CHARACTER_REFERENCE,
    CHARACTER_EDIT_COVER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ChatTarget> getEntries() {
        return $ENTRIES;
    }
}
