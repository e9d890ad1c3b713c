/*
 * Lists three generation outcomes and caches their entries once, at class load, for getEntries.
 */
package zendario.generation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GenerationStatus {
   GENERATING,
   COMPLETED,
   FAILED;

   private static final EnumEntries<GenerationStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<GenerationStatus> getEntries() {
      return ENTRIES;
   }
}
