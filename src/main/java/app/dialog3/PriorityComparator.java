/*
 * Orders dialogs by priority in descending order: the operands are swapped, so priority 5 sorts
 * before priority 2.
 */
package app.dialog3;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PriorityComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(((Dialog) t2).getPriority(), ((Dialog) t).getPriority());
    }
}
