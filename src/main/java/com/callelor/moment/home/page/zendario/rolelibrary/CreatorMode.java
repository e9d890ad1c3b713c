/*
 * Two creator modes, Library and QuickCreate, with their entries cached once as an EnumEntries
 * list.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CreatorMode {

    Library,

    QuickCreate;

    private static final EnumEntries<CreatorMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CreatorMode> getEntries() {
        return $ENTRIES;
    }
}
