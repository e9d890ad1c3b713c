/*
 * Three possible outcomes of classifying a drag; GestureJudge returns PENDING while movement stays
 * within the slop.
 */
package feed.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DragDirection {
    PENDING,
    HORIZONTAL,
    VERTICAL;

    /**
     * Built once, so getEntries returns the same list on every call.
     */
    private static final EnumEntries<DragDirection> entries = EnumEntriesKt.enumEntries(values());

    DragDirection() {
    }

    public static EnumEntries<DragDirection> getEntries() {
        return entries;
    }
}
