/*
 * Enum with a single style; getEntries exposes a list built once at class load.
 */
package app.dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DialogStyle {
   Default;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<DialogStyle> getEntries() {
      return $ENTRIES;
   }
}
