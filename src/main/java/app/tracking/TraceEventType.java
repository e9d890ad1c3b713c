package app.tracking;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Six kinds of trace event, each carrying its name in lowercase as a string value.
 */
public enum TraceEventType {
    REQUEST("request"),
    TERMINAL("terminal"),
    MILESTONE("milestone"),
    FAULT("fault"),
    ACTION("action"),
    POINT("point");

    /**
     * For example, MILESTONE gives "milestone" and POINT gives "point".
     */
    public final String value;

    /**
     * Built once from values(), so each call to getEntries returns the same shared list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private TraceEventType(String value) {
        this.value = value;
    }

    public static EnumEntries<TraceEventType> getEntries() {
        return $ENTRIES;
    }
}
