/*
 * Four recording phases that carry no data; getEntries returns them, listed once in declaration
 * order.
 */
package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecordingState {
   STARTING,
   RECORDING,
   STOPPING,
   CANCELLING;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<RecordingState> getEntries() {
      return $ENTRIES;
   }
}
