/*
 * Sorts map entries with String keys in descending order by comparing the second key to the first;
 * null keys end up last.
 */
package app.onthisday.sync;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class KeyDescendingComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues((String) ((Map.Entry) second).getKey(), (String) ((Map.Entry) first).getKey());
    }
}
