/*
 * Three close outcomes in order CLOSED, FAIL, NONE; getEntries returns the list cached at class
 * initialization.
 */
package lubs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CloseOutcome {
   CLOSED,
   FAIL,
   NONE;

   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

   CloseOutcome() {
   }

   public static EnumEntries<CloseOutcome> getEntries() {
      return entries;
   }
}
