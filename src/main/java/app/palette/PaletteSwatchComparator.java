package app.palette;

import androidx.palette.graphics.adm_2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PaletteSwatchComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // The arguments are swapped, so larger ab values sort first.
        return ComparisonsKt.compareValues(((adm_2) obj2).ab, ((adm_2) obj).ab);
    }
}
