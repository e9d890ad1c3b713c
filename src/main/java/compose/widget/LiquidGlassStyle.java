/*
 * Three style choices, None, LiquidGlass and WhiteLiquid, and getEntries returns a list that is
 * built once at class load.
 */
package compose.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LiquidGlassStyle {
    None,
    LiquidGlass,
    WhiteLiquid;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LiquidGlassStyle> getEntries() {
        return $ENTRIES;
    }
}
