/*
 * Three error origins, each carrying a lowercase string in label. getEntries returns a single
 * read-only list of all constants, created once when the class loads.
 */
package app.analytics.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ErrorSource {
    DOCUMENT("document"),
    FRAMEWORK("framework"),
    NATIVE("native");

    private static final EnumEntries<ErrorSource> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String label;

    public static EnumEntries<ErrorSource> getEntries() {
        return $ENTRIES;
    }

    ErrorSource(String label) {
        this.label = label;
    }
}
