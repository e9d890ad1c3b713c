/*
 * Lists four end-page options, each with a lowercase snake-case key string.
 */
package traverse;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EndPageOption {

    PlayerRight("player_right"),

    FeedEndPagePostscript("feed_end_page_postscript"),

    FeedEndPageReplaceCharacter("feed_end_page_replace_character"),

    FeedEndPageAddCharacter("feed_end_page_add_character");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once per constant. For example, FeedEndPageAddCharacter carries
     * feed_end_page_add_character, which differs from name().
     */
    public final String key;

    EndPageOption(String key) {

        this.key = key;
    }

    public static EnumEntries<EndPageOption> getEntries() {
        return $ENTRIES;
    }
}
