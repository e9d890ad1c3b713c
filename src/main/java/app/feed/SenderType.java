/*
 * Lists three sender categories. getEntries returns a list of them built once from values().
 */
package app.feed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SenderType {
    CONTENT,
    ROLE,
    USER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SenderType> getEntries() {
        return $ENTRIES;
    }
}
