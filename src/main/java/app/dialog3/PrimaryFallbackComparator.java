/*
 * Compares with a supplied comparator and breaks ties by timestamp in ascending order, so the
 * older timestamp sorts first.
 */
package app.dialog3;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PrimaryFallbackComparator implements Comparator {
    public final Comparator $primary;

    public PrimaryFallbackComparator(Comparator comparator) {
        this.$primary = comparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        // A nonzero result from the primary comparator decides the order, and the timestamps are
        // read only when it returns 0.
        int compare = this.$primary.compare(t, t2);
        return compare != 0 ? compare : ComparisonsKt.compareValues(((Dialog) t).getTimestamp(), ((Dialog) t2).getTimestamp());
    }
}
