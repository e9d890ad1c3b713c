/*
 * Lists five kinds of story entry point and exposes them as an entries list that is built once, in
 * declaration order.
 */
package app.story.type;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StoryEntryType {
    ADD_STORY_TYPE,
    ENRICH_STORY_TYPE,
    AI_CHAT_TYPE,
    CHAT_INPUT_TYPE,
    PREVIEW_TYPE;

    private static final EnumEntries<StoryEntryType> $ENTRIES =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<StoryEntryType> getEntries() {
        return $ENTRIES;
    }
}
