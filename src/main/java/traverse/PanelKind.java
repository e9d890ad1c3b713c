/*
 * Lists two surfaces, EndCard and Panel, and getEntries returns them in that order.
 */
package traverse;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PanelKind {
    EndCard,
    Panel;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PanelKind> getEntries() {
        return $ENTRIES;
    }
}
