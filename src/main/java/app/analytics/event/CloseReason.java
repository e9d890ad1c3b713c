/*
 * Three close outcomes, each paired with a fixed lowercase string in label. getEntries returns a
 * read-only list of the constants, built once at class load.
 */
package app.analytics.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CloseReason {
    CLOSED("closed"),
    FAIL("fail"),
    CANCEL("cancel");

    private static final EnumEntries<CloseReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String label;

    public static EnumEntries<CloseReason> getEntries() {
        return $ENTRIES;
    }

    CloseReason(String label) {
        this.label = label;
    }
}
