package moment.comment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Whether a comment is top-level or a reply.
 */
public enum CommentKind {
    PRIMARY,
    REPLY;

    /**
     * Built once from values(), in declaration order, so PRIMARY is always first.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CommentKind> getEntries() {
        return entries;
    }
}
