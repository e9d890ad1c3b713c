/*
 * Enumerates three download kinds, each paired with a fixed string key in downloadKey. getEntries
 * exposes the constants as a Kotlin EnumEntries list.
 */
package app.share.save;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DownloadType {
    DEFAULT("download"),
    MULTI_IMAGE("download_multi"),
    VIDEO("download_video");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String downloadKey;

    DownloadType(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    public static EnumEntries<DownloadType> getEntries() {
        return $ENTRIES;
    }
}
