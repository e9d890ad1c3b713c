package app.fenbelix.remix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Four remix states, listed by getEntries() in declaration order.
 */
public enum RemixStatus {
   READY,
   CHECKING,
   RECHARGE,
   GENERATING;

   private static final EnumEntries<RemixStatus> entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<RemixStatus> getEntries() {
      return entries;
   }
}
