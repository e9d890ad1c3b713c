/*
 * Three pass modes, NONE, WEB_VIEW and PASS_THROUGH; getEntries returns them in that order.
 */
package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StoryPassMode {
    NONE,
    WEB_VIEW,
    PASS_THROUGH;

    private static final EnumEntries<StoryPassMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<StoryPassMode> getEntries() {
        return $ENTRIES;
    }
}
