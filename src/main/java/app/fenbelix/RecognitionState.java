/*
 * Pairs three recognition phases with lowercase string names; it has no idle or stopped constant
 * and no map from a name back to its constant.
 */
package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecognitionState {
    STARTING("starting"),
    RUNNING("running"),
    STOPPING("stopping");

    private static final EnumEntries<RecognitionState> ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String wireName;

    private RecognitionState(String wireName) {
        this.wireName = wireName;
    }

    public static EnumEntries<RecognitionState> getEntries() {
        return ENTRIES;
    }
}
