package app.story;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * States of a save. getEntries returns them in declaration order.
 */
public enum SaveState {

    IDLE,

    SAVING,
    COMPLETING,

    /** Saving to the server rather than to the device. */
    SAVING_REMOTE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SaveState> getEntries() {
        return $ENTRIES;
    }
}
