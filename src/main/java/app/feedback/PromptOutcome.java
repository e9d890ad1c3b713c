/*
 * Three prompt outcomes, each carrying a fixed integer code from 1 to 3 in declaration order, with
 * the entries list cached once.
 */
package app.feedback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PromptOutcome {
   SHOWN(1),
   SUBMITTED(2),
   DISMISSED(3);

   private static final EnumEntries<PromptOutcome> $ENTRIES = EnumEntriesKt.enumEntries(values());
   public final int value;

   private PromptOutcome(int value) {
      this.value = value;
   }

   public static EnumEntries<PromptOutcome> getEntries() {
      return $ENTRIES;
   }
}
