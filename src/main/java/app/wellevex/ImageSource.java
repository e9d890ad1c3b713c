/*
 * Two image sources, camera and album. Each holds a lowercase string in value, which getValue
 * returns unchanged.
 */
package app.wellevex;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageSource {
    TYPE_CAMERA("camera"),
    TYPE_ALBUM("album");

    public final String value;
    /**
     * Built once from values(), so getEntries always returns the same list.
     */
    private static final EnumEntries<ImageSource> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ImageSource> getEntries() {
        return ENTRIES;
    }

    private ImageSource(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
