/*
 * Lists three loading states in the order IDLE, LOADING, FAILED, with an entries list cached once
 * and exposed through getEntries.
 */
package zendario.audio;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadState {
    IDLE,
    LOADING,
    FAILED;

    private static final EnumEntries $ENTRIES;

    public static EnumEntries<LoadState> getEntries() {
        return $ENTRIES;
    }

    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    LoadState() {
    }
}
