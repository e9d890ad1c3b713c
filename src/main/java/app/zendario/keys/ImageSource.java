/*
 * Image source kinds, each with an integer value that differs from its ordinal and is not in
 * ascending order. For example, BASE_IMAGE has ordinal 4 but value 20.
 */
package app.zendario.keys;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageSource {
    UNKNOWN(0),
    SERVER_CHARACTER_REF(31),
    AGENT_UNRECOGNIZED(21),
    SERVER_USER_UPLOAD(30),
    BASE_IMAGE(20),
    MANUAL(10),
    ONBOARD_OC(32),
    OC_GENERATED(33);

    public final int value;

    /**
     * Exposes the SourceTypeMapper singleton under the name Companion.
     */
    public static final SourceTypeMapper Companion = SourceTypeMapper.INSTANCE;

    private static final EnumEntries<ImageSource> entries = EnumEntriesKt.enumEntries(values());

    ImageSource(int value) {
        this.value = value;
    }

    public static EnumEntries<ImageSource> getEntries() {
        return entries;
    }
}
