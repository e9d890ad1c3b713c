/*
 * Two click kinds, each paired with a lowercase string form for callers that need text rather than
 * the constant.
 */
package app.model2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ClickType {
    SINGLE_CLICK("single_click"),
    DOUBLE_CLICK("double_click");
    
    /**
     * Snake-case text for the constant, for example "double_click" for DOUBLE_CLICK.
     */
    public final String value;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private ClickType(String value) {
        this.value = value;
    }

    public static EnumEntries<ClickType> getEntries() {
        return $ENTRIES;
    }
}
