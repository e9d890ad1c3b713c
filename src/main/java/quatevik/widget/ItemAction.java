/*
 * Three item actions: None, Edit and Delete. getEntries returns an entries list built once from
 * values() at class initialization.
 */
package quatevik.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ItemAction {
   None,
   Edit,
   Delete;

   private static final EnumEntries<ItemAction> $ENTRIES;

   public static EnumEntries<ItemAction> getEntries() {
      return $ENTRIES;
   }

   static {
      $ENTRIES = EnumEntriesKt.enumEntries(values());
   }
}
