/*
 * Maps RecordState ordinals to case numbers: CLICK_RECORDING to 1, PRESS_RECORDING to 2 and
 * PRESS_CANCELING to 3. Any other state keeps 0, and so does a constant that is missing at
 * runtime, because its NoSuchFieldError is caught.
 */
package zendario.uplift;

import app.asr.RecordState;

public abstract class RecordingModeMappings {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[RecordState.values().length];
      try {
         mapping[RecordState.CLICK_RECORDING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[RecordState.PRESS_RECORDING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[RecordState.PRESS_CANCELING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
