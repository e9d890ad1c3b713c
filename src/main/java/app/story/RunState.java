/*
 * Three run states, RUN, STOP and PAUSE_BY_PLAYER, with an EnumEntries list built once from
 * values().
 */
package app.story;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RunState {
   RUN,
   STOP,
   PAUSE_BY_PLAYER;

   private static final EnumEntries<RunState> entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<RunState> getEntries() {
      return entries;
   }
}
