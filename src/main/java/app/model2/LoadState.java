package app.model2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Four loading states; their ordinal order fixes the slots in the StateMapping table.
 */
public enum LoadState {
    NONE,
    EMPTY,
    ERROR,
    LOADING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(LoadState.values());

    public static EnumEntries<LoadState> getEntries() {
        return $ENTRIES;
    }
}
