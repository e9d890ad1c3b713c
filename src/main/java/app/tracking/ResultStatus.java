package app.tracking;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Four result outcomes, each paired with its lowercase name as a string value.
 */
public enum ResultStatus {
    SUCCESS("success"),
    REJECTED("rejected"),
    FAILED("failed"),
    CANCELLED("cancelled");

    /**
     * Holds "success", "rejected", "failed" or "cancelled", matching the constant.
     */
    public final String value;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private ResultStatus(String value) {
        this.value = value;
    }

    public static EnumEntries<ResultStatus> getEntries() {
        return $ENTRIES;
    }
}
