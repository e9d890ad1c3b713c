/*
 * Two scroll directions, UP and DOWN, with an entries list built once from values().
 */
package overscroll;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScrollDirection {
    UP,
    DOWN;

    private static final EnumEntries<ScrollDirection> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ScrollDirection> getEntries() {
        return $ENTRIES;
    }

}
