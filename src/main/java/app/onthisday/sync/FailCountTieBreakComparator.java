/*
 * Orders RetryItem values by a supplied comparator first. Only when that comparator reports a tie
 * does it compare by ascending fail count, so among equals the item with fewer failures comes
 * first.
 */
package app.onthisday.sync;

import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FailCountTieBreakComparator implements Comparator {
    public final Comparator primary;

    public FailCountTieBreakComparator(Comparator comparator) {
        this.primary = comparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int primaryResult = this.primary.compare(first, second);
        // Example: the primary comparator returns 0 for fail counts 3 and 1, compareValues(3, 1)
        // is positive, and the second item sorts first.
        return primaryResult != 0 ? primaryResult : ComparisonsKt.compareValues(Integer.valueOf(((OnThisDayMediaSyncRecords.RetryItem) first).getFailCount()), Integer.valueOf(((OnThisDayMediaSyncRecords.RetryItem) second).getFailCount()));
    }
}
