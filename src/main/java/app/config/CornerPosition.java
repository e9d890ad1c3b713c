/*
 * Lists three screen corners, each with a lowercase string key. getEntries returns the immutable
 * list of constants, built once from values().
 */
package app.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CornerPosition {
    TOP_LEFT("top_left"),
    TOP_RIGHT("top_right"),
    BOTTOM_LEFT("bottom_left");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String key;

    private CornerPosition(String key) {
        this.key = key;
    }

    public static EnumEntries<CornerPosition> getEntries() {
        return $ENTRIES;
    }
}
