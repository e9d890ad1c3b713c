/*
 * Two ways the intro can play, animated reveal or direct playback; getEntries returns the entries
 * list cached once when the class loads.
 */
package animation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IntroPlaybackMode {
    ANIMATED_REVEAL,
    DIRECT_PLAYBACK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IntroPlaybackMode> getEntries() {
        return $ENTRIES;
    }

    IntroPlaybackMode() {
    }
}
