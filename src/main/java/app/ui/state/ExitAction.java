/*
 * Lists the three exit actions, DISABLED, CLOSE and SAVE, and exposes them through an EnumEntries
 * list built once from values().
 */
package app.ui.state;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExitAction {
    DISABLED,
    CLOSE,
    SAVE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ExitAction> getEntries() {
        return $ENTRIES;
    }
}
