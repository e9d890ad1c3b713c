/*
 * Lists two action kinds, ACTION_UPDATE_MINE and ACTION_USE_CALL_BACK, and exposes an entries list
 * cached once from values().
 */
package app.state.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActionType {
    ACTION_UPDATE_MINE,
    ACTION_USE_CALL_BACK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ActionType> getEntries() {
        return $ENTRIES;
    }

    ActionType() {}
}
