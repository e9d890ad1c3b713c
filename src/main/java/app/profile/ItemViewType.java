/*
 * Seven item view types, running from header to the padding and single-column placeholders.
 * getEntries returns a list built once from values(), so it follows declaration order.
 */
package app.profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ItemViewType {
    TYPE_HEADER,
    TYPE_DRAFT,
    TYPE_STORY,
    TYPE_EMPTY_FOOTER,
    TYPE_BLOCKED,
    TYPE_BOTTOM_PADDING_PLACEHOLDER,
    TYPE_SINGLE_COLUMN_PLACEHOLDER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ItemViewType> getEntries() {
        return $ENTRIES;
    }
}
