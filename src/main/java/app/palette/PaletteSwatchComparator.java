package app.palette;

import androidx.palette.graphics.Palette;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PaletteSwatchComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // The arguments are swapped, so larger populations sort first.
        return ComparisonsKt.compareValues(((Palette.Swatch) second).getPopulation(), ((Palette.Swatch) first).getPopulation());
    }
}
