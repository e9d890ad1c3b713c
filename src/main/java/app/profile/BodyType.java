/*
 * Enumerates HALF_BODY and FULL_BODY, and getEntries returns an EnumEntries list built once from
 * values().
 */
package app.profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BodyType {
    HALF_BODY,
    FULL_BODY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BodyType> getEntries() {
        return $ENTRIES;
    }
}
