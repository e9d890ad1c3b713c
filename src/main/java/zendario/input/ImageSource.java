/*
 * Three origins an image can come from; getEntries returns a list built once from values() at
 * class load.
 */
package zendario.input;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageSource {
    ConversationImage,
    FenbeLixImage,
    CharacterReference;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ImageSource> getEntries() {
        return $ENTRIES;
    }
}
