/*
 * Three recording commands, each with a lowercase text label; getEntries returns the constants,
 * listed once in declaration order.
 */
package app.fenbelix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecordingCommand {
   START("start"),
   STOP("stop"),
   CANCEL("cancel");

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   public final String label;

   private RecordingCommand(String label) {
      this.label = label;
   }

   public static EnumEntries<RecordingCommand> getEntries() {
      return $ENTRIES;
   }
}
