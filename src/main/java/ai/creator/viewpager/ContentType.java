/*
 * Two content kinds, photo and AI-generated; getEntries returns a list built once from values(),
 * in declaration order.
 */
package ai.creator.viewpager;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentType {
    TYPE_PHOTO,
    TYPE_AI_GENERATE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ContentType> getEntries() {
        return $ENTRIES;
    }
}
