/*
 * Orders FormImageItem objects by imageIndex through compareValues, which ranks null lowest; any
 * other argument type makes the cast throw.
 */
package app.chat;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import app.zendario.form.FormImageItem;

public final class SortKeyComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((FormImageItem) first).imageIndex, ((FormImageItem) second).imageIndex);
    }
}
