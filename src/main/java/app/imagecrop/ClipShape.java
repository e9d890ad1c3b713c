/*
 * Shapes an image crop clip can take: a circle or a rounded rectangle.
 */
package app.imagecrop;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ClipShape {
    Circle,
    RoundedRect;

    public static EnumEntries<ClipShape> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<ClipShape> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
