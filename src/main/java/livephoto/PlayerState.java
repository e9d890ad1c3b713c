/*
 * Enumerates media player states in a fixed declaration order.
 */
package livephoto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayerState {
   IDLE,
   BUFFERING,
   READY,
   PLAYING,
   PAUSED,
   ENDED,
   ERROR;

   /**
    * Built once from values(); getEntries returns this same object.
    */
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<PlayerState> getEntries() {
      return $ENTRIES;
   }
}
