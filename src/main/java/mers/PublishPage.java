/*
 * Three constants, MAIN, VISIBILITY and SHARE_JUMP; getEntries returns a list built once from
 * values(), in declaration order.
 */
package mers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PublishPage {
    MAIN,
    VISIBILITY,
    SHARE_JUMP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PublishPage> getEntries() {
        return $ENTRIES;
    }
}
