package app.tracking;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Two outcomes for creating something, each with a lowercase string value.
 */
public enum CreationStatus {
    CREATED("created"),
    REUSED("reused");

    /**
     * Lowercase name of the constant, "created" or "reused".
     */
    public final String value;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private CreationStatus(String value) {
        this.value = value;
    }

    public static EnumEntries<CreationStatus> getEntries() {
        return $ENTRIES;
    }
}
