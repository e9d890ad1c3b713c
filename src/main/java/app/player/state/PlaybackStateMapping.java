/*
 * Builds, once at class load, a table indexed by PlaybackState ordinal that holds 1, 2 or 3. Any
 * slot never assigned stays 0.
 */
package app.player.state;

// Maps PlaybackState ordinals to switch branch numbers.
public abstract class PlaybackStateMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[PlaybackState.values().length];
      // Each NoSuchFieldError catch lets the table still load if that constant is absent from the
      // PlaybackState class present at run time.
      try {
         mapping[PlaybackState.PLAY.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[PlaybackState.PAUSE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[PlaybackState.STOP.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
