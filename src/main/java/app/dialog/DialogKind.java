/*
 * Three dialog kinds; getEntries returns an ordered list built once from values().
 */
package app.dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DialogKind {
   Default,
   LoginOut,
   Upgrade;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<DialogKind> getEntries() {
      return $ENTRIES;
   }
}
