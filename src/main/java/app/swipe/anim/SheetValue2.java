/*
 * Two sheet positions with an entries list built once; VisibilityCollector treats Hidden as its
 * trigger value.
 */
package app.swipe.anim;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

 public enum SheetValue2 {
    Visible,

    Hidden (

   );

    private static final EnumEntries<SheetValue2> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SheetValue2> getEntries() {
        return $ENTRIES;
    }


}
