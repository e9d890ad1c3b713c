/*
 * Three rating values, NONE 0, LIKE 1 and DISLIKE 2, where each integer value equals its ordinal.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Rating {
    NONE(0),
    LIKE(1),
    DISLIKE(2);

    public final int value;

    /**
     * Companion refers to the FeedbackStateFactory singleton.
     */
    public static final FeedbackStateFactory Companion = FeedbackStateFactory.INSTANCE;

    private static final EnumEntries<Rating> entries = EnumEntriesKt.enumEntries(values());

    Rating(int value) {
        this.value = value;
    }

    public static EnumEntries<Rating> getEntries() {
        return entries;
    }
}
