/*
 * Five log levels declared DEBUG through NONE; getEntries returns one cached Kotlin EnumEntries
 * view built from values().
 */
package logging;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LogLevel2 {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LogLevel2> getEntries() {
        return $ENTRIES;
    }
}
