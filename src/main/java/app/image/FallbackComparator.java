/*
 * Comparator that defers to a wrapped comparator and, only when that reports a tie, orders
 * MediaStoreFile items by id in descending order.
 */
package app.image;

import java.util.Comparator;

import app.gallery.MediaStoreFile;

import kotlin.comparisons.ComparisonsKt;

public final class FallbackComparator implements Comparator {
    public final Comparator delegate;

    public FallbackComparator(Comparator comparator) {
        this.delegate = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result = delegate.compare(first, second);
        if (result != 0) {
            return result;
        }
        // For first id 3 and second id 7, compareValues(7, 3) is positive, so the id-7 file sorts
        // first.
        return ComparisonsKt.compareValues(((MediaStoreFile) second).getId(), ((MediaStoreFile) first).getId());
    }
}
