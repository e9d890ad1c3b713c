/*
 * Two panel kinds, TYPE_ROLE and TYPE_ADD. getEntries returns one shared list of both in
 * declaration order.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PanelType {
    TYPE_ROLE,
    TYPE_ADD;

    private static final EnumEntries<PanelType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PanelType> getEntries() {
        return entries;
    }
}
