/*
 * Passes the two sort keys to compareValues with second before first. compareValues ranks a null
 * key below any value, so after the swap null keys sort last.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders role summaries by descending sort key.
public final class RoleSummaryComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((RoleSummary) second).getSortKey(), ((RoleSummary) first).getSortKey());
    }
}
