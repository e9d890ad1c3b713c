/*
 * Choices for how a new dialog relates to dialogs already present. The declared order fixes each
 * constant's ordinal, which ModeMaps uses as an index.
 */
package app.dialog3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// ========== 冲突策略 ==========
public enum ConflictStrategy {
    ALLOW_MULTIPLE,
    DROP_NEW,
    REPLACE_EXISTING,
    REPLACE_IF_HIGHER_PRIORITY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConflictStrategy> getEntries() {
        return $ENTRIES;
    }
}
