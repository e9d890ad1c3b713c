/*
 * Defines ten audio measurements, each paired with a string name, and builds a static lookup from
 * that name back to its constant when the enum class is initialized.
 */
package app.fenbelix;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

public enum AudioFeature {
    RMS("rms"),
    PEAK("peak"),
    ZERO_CROSSING_RATE("zeroCrossingRate"),
    TOTAL_SPECTRAL_ENERGY("totalSpectralEnergy"),
    HIGH_BAND_ENERGY("highBandEnergy"),
    SPECTRAL_FLATNESS("spectralFlatness"),
    SPECTRAL_CENTROID_NORM("spectralCentroidNorm"),
    SPECTRAL_ENTROPY("spectralEntropy"),
    PITCH_HZ("pitchHz"),
    PITCH_CONFIDENCE("pitchConfidence");

    private static final EnumEntries<AudioFeature> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Keyed by wireName in declaration order and filled once in the static block, which runs after
     * ENTRIES is set on the line above.
     */
    static final Map<String, AudioFeature> byValue;
    public final String wireName;

    static {
        // Sizes the map for the entry count so it never grows: mapCapacity(10) is 10 / 0.75 + 1,
        // or 14, which is then raised to the floor of 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(getEntries(), 10)), 16);
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        for (AudioFeature feature : getEntries()) {
            // A repeated name would overwrite the earlier constant, but all ten names here are
            // distinct.
            linkedHashMap.put(feature.wireName, feature);
        }
        byValue = linkedHashMap;
    }

    private AudioFeature(String wireName) {
        this.wireName = wireName;
    }

    public static EnumEntries<AudioFeature> getEntries() {
        return ENTRIES;
    }
}
