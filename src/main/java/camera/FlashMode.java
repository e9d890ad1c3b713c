package camera;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FlashMode {
    /**
     * value is not the ordinal: OFF has ordinal 0 but value 2, so never use one in place of the
     * other.
     */
    OFF(2),
    ON(1),
    AUTO(0);

    private static final EnumEntries<FlashMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final FlashModeCompanion Companion = new FlashModeCompanion(null);

    public final int value;

    FlashMode(int value) {
        this.value = value;
    }

    public static EnumEntries<FlashMode> getEntries() {
        return $ENTRIES;
    }
}
