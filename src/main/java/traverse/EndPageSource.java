/*
 * Lists the two end-page sources, each with a snake-case key string.
 */
package traverse;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EndPageSource {

    FeedRight("feed_right"),

    StoryEndPage("story_end_page");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once per constant. For example, StoryEndPage carries story_end_page.
     */
    public final String key;

    EndPageSource(String key) {

        this.key = key;
    }

    public static EnumEntries<EndPageSource> getEntries() {
        return $ENTRIES;
    }
}
