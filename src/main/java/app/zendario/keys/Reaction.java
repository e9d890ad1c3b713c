/*
 * Same three constants and values as Rating (NONE 0, LIKE 1, DISLIKE 2), each value equal to its
 * ordinal, but as a separate type.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Reaction {
    NONE(0),
    LIKE(1),
    DISLIKE(2);

    public final int value;

    /**
     * Companion refers to the LikeStateMapper singleton.
     */
    public static final LikeStateMapper Companion = LikeStateMapper.INSTANCE;

    private static final EnumEntries<Reaction> entries = EnumEntriesKt.enumEntries(values());

    Reaction(int value) {
        this.value = value;
    }

    public static EnumEntries<Reaction> getEntries() {
        return entries;
    }
}
