package app.cardstack;

import java.util.Comparator;

import kotlin.collections.IndexedValue;
import kotlin.comparisons.ComparisonsKt;

/**
 * Orders indexed card poses by their sort key, highest first.
 */
public final class IndexedValueComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        // The arguments are swapped, so larger sort keys come first. Any element that is not an
        // IndexedValue holding a CardPose throws ClassCastException.
        return ComparisonsKt.compareValues(((CardPose) ((IndexedValue) o1).getValue()).sortKey,
                ((CardPose) ((IndexedValue) o).getValue()).sortKey);
    }
}
