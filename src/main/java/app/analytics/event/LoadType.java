/*
 * Kinds of load, each with a fixed lowercase label in the public label field; getEntries returns
 * one EnumEntries list built once from values().
 */
package app.analytics.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadType {
    INITIAL("initial"),
    RECOVERY("recovery"),
    RUNTIME_RESET("runtime_reset");

    private static final EnumEntries<LoadType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String label;

    public static EnumEntries<LoadType> getEntries() {
        return $ENTRIES;
    }

    LoadType(String label) {
        this.label = label;
    }
}
