/*
 * Lists the two input-bar variants: option chip and legacy input bar.
 */
package traverse;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InputBarKind {

    OPTION_CHIP,

    LEGACY_INPUT_BAR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<InputBarKind> getEntries() {
        return $ENTRIES;
    }
}
