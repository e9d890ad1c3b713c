/*
 * Lists the three entry kinds: recommended, postscript and one-click.
 */
package traverse;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EntryKind {
    RECOMMENDED,
    POSTSCRIPT,
    ONE_CLICK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<EntryKind> getEntries() {
        return $ENTRIES;
    }
}
