/*
 * Names two content layouts, TopContent and Drawer; getEntries returns their entries list, built
 * once when the enum loads.
 */
package brarotia.stage;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentLayout {
    TopContent,
    Drawer
    ;

    private ContentLayout() {
    }

    public static EnumEntries<ContentLayout> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
