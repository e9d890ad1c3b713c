/*
 * Orders dialogs by the layer of their display type in ascending order, so BOTTOM_SHEET (100)
 * sorts before FULLSCREEN (400); equal layers compare as 0.
 */
package app.dialog3;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DisplayLayerComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(((Dialog) t).getDisplayType().layer, ((Dialog) t2).getDisplayType().layer);
    }
}
