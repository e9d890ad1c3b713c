/*
 * Lists four generation states: ready, checking, waiting for recharge and generating.
 */
package traverse;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GenerationStatus {

    READY,

    CHECKING,

    WAITING_FOR_RECHARGE,

    GENERATING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GenerationStatus> getEntries() {
        return $ENTRIES;
    }
}
