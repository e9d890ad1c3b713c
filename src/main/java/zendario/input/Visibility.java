/*
 * Two-constant enum, SHOW then HIDE, whose entries list is built once from values() at class load
 * and reused by getEntries.
 */
package zendario.input;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Visibility {
    SHOW,
    HIDE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Visibility> getEntries() {
        return $ENTRIES;
    }

    Visibility() {}
}
