/*
 * Enumerates eight generation statuses, from IDLE to UNKNOWN; getEntries returns one list, built
 * from values() when the class loads.
 */
package app.zendario.form;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GenerationStatus {
   IDLE,
   SUBMITTED,
   QUEUED,
   GENERATING,
   SUCCEEDED,
   FAILED,
   AUDIT_FAILED,
   UNKNOWN;

   private static final EnumEntries<GenerationStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<GenerationStatus> getEntries() {
      return $ENTRIES;
   }
}
