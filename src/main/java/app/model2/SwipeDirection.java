package app.model2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Two vertical swipe directions, UP and DOWN, with no attached data.
 */
public enum SwipeDirection {
    UP,
    DOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(SwipeDirection.values());

    public static EnumEntries<SwipeDirection> getEntries() {
        return $ENTRIES;
    }
}
