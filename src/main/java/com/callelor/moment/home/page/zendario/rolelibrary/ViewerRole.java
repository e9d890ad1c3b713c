/*
 * Four viewer roles, LibraryOwner, ProfileOwner, Visitor and MyImage, with the entries list cached
 * once from values().
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Role of the current viewer.
 */
public enum ViewerRole {

    LibraryOwner,

    ProfileOwner,

    Visitor,

    MyImage;

    private static final EnumEntries<ViewerRole> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ViewerRole> getEntries() {
        return $ENTRIES;
    }
}
