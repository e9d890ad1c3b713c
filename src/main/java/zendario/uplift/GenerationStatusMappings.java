/*
 * Builds a table indexed by GenerationStatus ordinal that maps GENERATING to 1, COMPLETED to 2 and
 * FAILED to 3 for use as switch case numbers.
 */
package zendario.uplift;

import zendario.generation.GenerationStatus;

public abstract class GenerationStatusMappings {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[GenerationStatus.values().length];
      // If a constant is absent from the enum at runtime, its NoSuchFieldError is caught and that
      // entry stays 0.
      try {
         mapping[GenerationStatus.GENERATING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[GenerationStatus.COMPLETED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[GenerationStatus.FAILED.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
