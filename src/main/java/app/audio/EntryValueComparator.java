package app.audio;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class EntryValueComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        // The arguments are swapped, so entries sort by Long value in descending order, with null
        // values last.
        Map.Entry entry = (Map.Entry) b;
        Map.Entry entry2 = (Map.Entry) a;
        Long size = (Long) entry.getValue();
        Long size2 = (Long) entry2.getValue();
        return ComparisonsKt.compareValues(size, size2);
    }
}
