package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declared from Closed to Expanded; ordinals and getEntries follow this order.
 */
public enum PanelState {
    Closed,
    Collapsed,
    Expanded;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PanelState> getEntries() {
        return $ENTRIES;
    }

    PanelState() {}
}
