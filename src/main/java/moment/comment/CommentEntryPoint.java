/*
 * Places a comment can be opened from, each carrying the lowercase string kept in value.
 */
package moment.comment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CommentEntryPoint {
    BOTTOM("bottom"),
    CLICK_COMMENT("click_comment"),
    PRESS_COMMENT("press_comment");

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String value;

    public static EnumEntries<CommentEntryPoint> getEntries() {
        return entries;
    }

    CommentEntryPoint(String value) {
        this.value = value;
    }
}
