/*
 * Four auto-scroll choices; getEntries returns one EnumEntries list, built once from values() when
 * the enum class initializes.
 */
package app.globalchat.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AutoScrollMode {
   IGNORE,
   KEEP_FOLLOWING,
   STOP_FOLLOWING,
   SCROLL_TO_BOTTOM;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<AutoScrollMode> getEntries() {
      return $ENTRIES;
   }
}
