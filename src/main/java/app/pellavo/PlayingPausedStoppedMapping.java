/*
 * Maps each PlaybackState ordinal to a switch case number: PLAYING 1, PAUSED 2, STOPPED 3. For
 * example, PAUSED has ordinal 1, so iArr[1] holds 2.
 */
package app.pellavo;

public abstract class PlayingPausedStoppedMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by values().length so every constant gets a slot. Any slot that is not assigned
        // stays 0.
        int[] iArr = new int[PlaybackState.values().length];
        try {
            iArr[PlaybackState.PLAYING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[PlaybackState.PAUSED.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[PlaybackState.STOPPED.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
