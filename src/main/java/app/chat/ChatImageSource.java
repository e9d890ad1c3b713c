/*
 * Names the two places an image can come from; getEntries returns a list of both, built once when
 * the class loads.
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChatImageSource {
    CHAT_INPUT_IMAGES,
    QUESTION_BASE_IMAGES;

    public static EnumEntries<ChatImageSource> getEntries() {
        return $ENTRIES;
    }

    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private static final EnumEntries $ENTRIES;
}
