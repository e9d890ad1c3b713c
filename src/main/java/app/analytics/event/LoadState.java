/*
 * Three load end states, each paired with a lowercase label string. getEntries returns the same
 * read-only list of constants on every call, built at class load.
 */
package app.analytics.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadState {
    READY("ready"),
    FAIL("fail"),
    CANCEL("cancel");

    private static final EnumEntries<LoadState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String label;

    public static EnumEntries<LoadState> getEntries() {
        return $ENTRIES;
    }

    LoadState(String label) {
        this.label = label;
    }
}
