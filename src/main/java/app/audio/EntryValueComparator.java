/*
 * Sorts map entries by their Long values, largest first, because b is compared against a. For
 * example, 300 sorts before 120, and null values sort last.
 */
package app.audio;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class EntryValueComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        Map.Entry bEntry = (Map.Entry) b;
        Map.Entry aEntry = (Map.Entry) a;
        Long bSize = (Long) bEntry.getValue();
        Long aSize = (Long) aEntry.getValue();
        return ComparisonsKt.compareValues(bSize, aSize);
    }
}
