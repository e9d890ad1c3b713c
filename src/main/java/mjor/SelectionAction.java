/*
 * Names the three outcomes of a selection attempt and exposes them through a cached EnumEntries
 * list.
 */
package mjor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SelectionAction {
    SELECT,
    UNSELECT,
    LIMIT;

    /**
     * Built once when the class loads and shared by every getEntries call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SelectionAction> getEntries() {
        return $ENTRIES;
    }

    SelectionAction() {
    }
}
