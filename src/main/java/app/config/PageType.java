/*
 * Lists page kinds, each with a fixed integer code from 0 to 3 that is stored apart from its
 * ordinal. Companion refers to the shared EnumValueLookup instance.
 */
package app.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PageType {
    UNSPECIFIED(0),
    LONG_IMAGE(1),
    H5(2),
    MINI_PROGRAM(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final EnumValueLookup Companion = EnumValueLookup.INSTANCE;
    public final int code;

    private PageType(int code) {
        this.code = code;
    }

    public static EnumEntries<PageType> getEntries() {
        return $ENTRIES;
    }
}
