/*
 * Two selection modes, MultiSelect and ImmediateSingle, exposed through an EnumEntries list built
 * once from values().
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SelectionMode {

    MultiSelect,

    ImmediateSingle;

    private static final EnumEntries<SelectionMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SelectionMode> getEntries() {
        return $ENTRIES;
    }
}
