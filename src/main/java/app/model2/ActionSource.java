/*
 * Names three origins of an action: external, scroll and click. No data is attached to any of
 * them.
 */
package app.model2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActionSource {
    EXTERNAL,
    SCROLL,
    CLICK;

    /**
     * Built once when the class loads, so getEntries hands back the same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(ActionSource.values());

    public static EnumEntries<ActionSource> getEntries() {
        return $ENTRIES;
    }
}
