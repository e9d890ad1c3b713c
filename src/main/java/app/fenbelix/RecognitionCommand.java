/*
 * Pairs the two recognition commands with lowercase string names; unlike AudioFeature, it keeps no
 * map from a name back to its constant.
 */
package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecognitionCommand {
    START("start"),
    STOP("stop");

    private static final EnumEntries<RecognitionCommand> ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String wireName;

    private RecognitionCommand(String wireName) {
        this.wireName = wireName;
    }

    public static EnumEntries<RecognitionCommand> getEntries() {
        return ENTRIES;
    }
}
