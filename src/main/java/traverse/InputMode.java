/*
 * Lists the two input modes, recommended and free input, in that ordinal order.
 */
package traverse;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InputMode {
    RECOMMENDED,
    FREE_INPUT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<InputMode> getEntries() {
        return $ENTRIES;
    }
}
