/*
 * Toolbar variants: a close button only, or back plus delete.
 */
package app.imagecrop;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ToolbarMode {
    CloseOnly,
    BackAndDelete;

    public static EnumEntries<ToolbarMode> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<ToolbarMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
