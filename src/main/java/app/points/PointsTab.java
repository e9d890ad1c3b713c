/*
 * Three points-list tabs, each pairing a label string resource with a zero-based position: ALL is
 * 0, EXPENSE is 1, INCOME is 2.
 */
package app.points;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PointsTab {
    ALL(com.callelor.moment.home.R.string.home_points_tab_all, 0),
    EXPENSE(com.callelor.moment.home.R.string.home_points_tab_expense, 1),
    INCOME(com.callelor.moment.home.R.string.home_points_tab_income, 2);

    public final int index;
    public final int labelRes;

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    PointsTab(int labelRes, int index) {
        this.labelRes = labelRes;
        this.index = index;
    }

    public static EnumEntries<PointsTab> getEntries() {
        return $ENTRIES;
    }
}
