/*
 * Lists four navigation bar styles. getEntries returns an EnumEntries view built once from
 * values(), in declaration order.
 */
package app.compose2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NavigationBarStyle {
    DARK_CONTENT,
    LIGHT_CONTENT,
    TRANSPARENT,
    HIDDEN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NavigationBarStyle> getEntries() {
        return $ENTRIES;
    }
}
