/*
 * Orders IndexedImage items by ascending getIndex(). Any other element type fails the cast with
 * ClassCastException.
 */
package app.globalchat;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class IndexComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((IndexedImage) a).getIndex(), ((IndexedImage) b).getIndex());
    }
}
