/*
 * Three ordered transition phases, START, PROGRESS and END, exposed through getEntries() as a list
 * built once from values().
 */
package app.globalchat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransitionPhase {
    START,
    PROGRESS,
    END;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TransitionPhase> getEntries() {
        return $ENTRIES;
    }

    TransitionPhase() {}
}
