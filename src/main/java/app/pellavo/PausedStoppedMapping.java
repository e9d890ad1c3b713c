/*
 * Builds a lookup table from PlaybackState ordinals to switch case numbers: PAUSED maps to 1,
 * STOPPED to 2, and PLAYING stays 0.
 */
package app.pellavo;

public abstract class PausedStoppedMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[PlaybackState.values().length];
        // If a constant is missing at runtime, NoSuchFieldError is caught and that slot is left at
        // 0.
        try {
            iArr[PlaybackState.PAUSED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[PlaybackState.STOPPED.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
