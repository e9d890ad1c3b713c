/*
 * Two-value enum of chat layers whose getEntries returns an EnumEntries list built once from
 * values().
 */
package app.globalchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GlobalChatLayer {
    Background,
    Controls;

    public static EnumEntries<GlobalChatLayer> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
