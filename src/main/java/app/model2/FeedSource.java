package app.model2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Five feed origins as plain constants with no fields; getEntries exposes them in declaration
 * order.
 */
public enum FeedSource {
    HOME,
    FRIENDS,
    USER_FEED,
    USER_SINGLE_FEED,
    AI_CREATOR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(FeedSource.values());

    public static EnumEntries<FeedSource> getEntries() {
        return $ENTRIES;
    }
}
