/*
 * Display styles, each carrying a layer value spaced 100 apart. DisplayLayerComparator sorts on
 * this value, not on the ordinal.
 */
package app.dialog3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 弹窗的显示样式及其层级数值。
 */
public enum DisplayType {
    BOTTOM_SHEET(100),
    MODAL(200),
    TOAST(300),
    FULLSCREEN(400);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * In an ascending comparison, a higher layer sorts later.
     */
    public final int layer;

    DisplayType(int layer) {
        this.layer = layer;
    }

    public static EnumEntries<DisplayType> getEntries() {
        return $ENTRIES;
    }
}
