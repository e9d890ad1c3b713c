/*
 * Two page modes, with an entries list built once from values() when the enum loads.
 */
package app.obtato;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 页面模式
 */
public enum PageMode {
    RealPage,
    MakeSamePage;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PageMode> getEntries() {
        return $ENTRIES;
    }
}
