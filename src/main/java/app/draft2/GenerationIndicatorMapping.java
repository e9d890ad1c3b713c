/*
 * Builds an array indexed by GenerationIndicatorPhase ordinal for a switch over phases: QUEUING
 * gets 1, GENERATING gets 2, and every other phase stays 0.
 */
package app.draft2;

import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase;

public abstract class GenerationIndicatorMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[GenerationIndicatorPhase.values().length];
      // If the constant is absent at runtime, the NoSuchFieldError is swallowed and that slot
      // keeps 0.
      try {
         mapping[GenerationIndicatorPhase.QUEUING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[GenerationIndicatorPhase.GENERATING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$0 = mapping;
   }
}
