/*
 * Distinguishes a tap from a long press; getEntries returns one list built once from values().
 */
package app.zendario.form;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PressGesture {
   TAP,
   LONG_PRESS;

   private static final EnumEntries<PressGesture> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<PressGesture> getEntries() {
      return $ENTRIES;
   }
}
