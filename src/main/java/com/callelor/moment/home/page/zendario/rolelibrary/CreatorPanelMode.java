/*
 * Pairs each of the two modes with an action string and a panel string. getEntries returns the
 * fixed $ENTRIES list built from values() in declaration order, Creation then Traverse.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CreatorPanelMode {
    Creation("create", "global_chat_creator"),
    Traverse("traverse", "traverse_panel");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String action;
    public final String panel;

    CreatorPanelMode(String action, String panel) {
        this.action = action;
        this.panel = panel;
    }

    public static EnumEntries<CreatorPanelMode> getEntries() {
        return $ENTRIES;
    }
}
