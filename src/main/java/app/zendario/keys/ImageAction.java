/*
 * Five image edit actions with NONE at ordinal 0. getEntries returns one shared list of them in
 * declaration order.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageAction {
    NONE,
    REGENERATE,
    UNDO,
    REDO,
    DELETE;

    private static final EnumEntries<ImageAction> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ImageAction> getEntries() {
        return entries;
    }
}
