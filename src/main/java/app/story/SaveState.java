package app.story;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * States of a save. getEntries returns them in declaration order.
 */
public enum SaveState {

    IDLE,

    SAVING,
    COMPLETING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SaveState> getEntries() {
        return $ENTRIES;
    }
}
