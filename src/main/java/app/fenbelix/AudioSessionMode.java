package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each mode carries two strings: a label and a separate value. For example, CAPTURE_REQUIRED has
 * the label "captureRequired" and the value "playAndRecord". The constructor assigns them by
 * position.
 */
public enum AudioSessionMode {
    PLAYBACK_ONLY("playbackOnly", "playback"),
    CAPTURE_REQUIRED("captureRequired", "playAndRecord");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static final FenbeLixConstants Companion = new FenbeLixConstants(null);

    public final String label;

    public final String value;

    public static EnumEntries<AudioSessionMode> getEntries() {
        return entries;
    }

    AudioSessionMode(String str, String str2) {
        this.label = str;
        this.value = str2;
    }

}
