/*
 * Orders Map.Entry objects by their Integer values, smallest first.
 */
package util.sort;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Serializable, Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Map.Entry firstEntry = (Map.Entry) first;
        Map.Entry secondEntry = (Map.Entry) second;

        // Both values must be Integer or the cast throws; values 3 and 7 give -4, so the first
        // entry sorts earlier.
        return ((Integer) firstEntry.getValue()).intValue() - ((Integer) secondEntry.getValue()).intValue();
    }
}
