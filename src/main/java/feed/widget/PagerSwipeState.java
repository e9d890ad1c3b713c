/*
 * Three named swipe outcomes, Undecided, MakeSame and PassToPager, with a cached entries list.
 */
package feed.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PagerSwipeState {
    Undecided,
    MakeSame,
    PassToPager;

    /**
     * Built once, so getEntries returns the same list on every call.
     */
    private static final EnumEntries<PagerSwipeState> entries = EnumEntriesKt.enumEntries(values());

    PagerSwipeState() {
    }

    public static EnumEntries<PagerSwipeState> getEntries() {
        return entries;
    }
}
