package feed.widget;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CornerPosition {
    BOTTOM_LEFT(0),
    TOP_LEFT(1),
    TOP_RIGHT(2);

    private static final EnumEntries<CornerPosition> entries = EnumEntriesKt.enumEntries(values());
    public static final MakeSameCardUtils Companion = new MakeSameCardUtils(null);
    /**
     * index matches the declaration order here, so it equals ordinal().
     */
    public final int index;

    CornerPosition(int index) {
        this.index = index;
    }

    public static EnumEntries<CornerPosition> getEntries() {
        return entries;
    }

    /**
     * Maps each corner to its upper/lower name. The final throw is reachable only if a new
     * constant goes unhandled.
     */
    public final String positionName() {
        if (this == TOP_LEFT) {
            return "upper_left";
        }
        if (this == TOP_RIGHT) {
            return "upper_right";
        }
        if (this == BOTTOM_LEFT) {
            return "lower_left";
        }
        throw new NoWhenBranchMatchedException();
    }
}
