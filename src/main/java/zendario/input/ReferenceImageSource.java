/*
 * Two image origins, named like two of ImageSource's three constants; getEntries returns a list
 * built once at class load.
 */
package zendario.input;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReferenceImageSource {
    ConversationImage,
    CharacterReference;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ReferenceImageSource> getEntries() {
        return $ENTRIES;
    }
}
