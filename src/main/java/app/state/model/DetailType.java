/*
 * Lists four detail kinds, STORY_DETAIL, STORY_ID, FEED_ITEM_DETAIL and FEED_ITEM_ID, and exposes
 * an entries list cached once from values().
 */
package app.state.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DetailType {
    STORY_DETAIL,
    STORY_ID,
    FEED_ITEM_DETAIL,
    FEED_ITEM_ID;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DetailType> getEntries() {
        return $ENTRIES;
    }

    DetailType() {}
}
