package app.report;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Four report target kinds with no fields. Their ordinals, STORY 0 to AUTHOR_INPUT 3, index the
 * two mapping tables.
 */
public enum TargetKind {
    STORY,
    USER,
    COMMENT,
    AUTHOR_INPUT;
    
    /**
     * Built once from values(); getEntries returns this same list each time.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(TargetKind.values());

    public static EnumEntries<TargetKind> getEntries() {
        return $ENTRIES;
    }
}
