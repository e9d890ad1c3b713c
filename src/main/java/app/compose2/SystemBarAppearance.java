/*
 * Lists four system bar appearances. getEntries returns an EnumEntries view built once from
 * values(), in declaration order.
 */
package app.compose2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SystemBarAppearance {
    DARK_CONTENT,
    LIGHT_CONTENT,
    TRANSPARENT,
    HIDDEN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SystemBarAppearance> getEntries() {
        return $ENTRIES;
    }
}
