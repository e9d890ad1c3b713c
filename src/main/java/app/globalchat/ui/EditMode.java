/*
 * Two edit states, with an entries list built once from values() and returned unchanged by
 * getEntries.
 */
package app.globalchat.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EditMode {
    EDIT,
    READ_ONLY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<EditMode> getEntries() {
        return $ENTRIES;
    }

    EditMode() {}
}
