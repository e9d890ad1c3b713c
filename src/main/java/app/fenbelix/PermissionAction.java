package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Entries are cached once, and getEntries returns that list instead of copying values().
 */
public enum PermissionAction {
    CHECK,
    REQUEST;

    private final static EnumEntries<PermissionAction> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final static PermissionModeCompanion Companion = new PermissionModeCompanion(null);

    public static EnumEntries<PermissionAction> getEntries() {
        return $ENTRIES;
    }
}
