/*
 * Three playback states in the declaration order PLAY, PAUSE, STOP, with an EnumEntries list
 * cached at class load.
 */
package app.player.state;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaybackState {
   PLAY,
   PAUSE,
   STOP;

   private static final EnumEntries<PlaybackState> entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<PlaybackState> getEntries() {
      return entries;
   }
}
