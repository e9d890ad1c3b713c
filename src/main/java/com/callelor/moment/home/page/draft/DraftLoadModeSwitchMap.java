/*
 * Maps each DraftLoadMode ordinal to a case number, with COLD mapped to 1 and REFRESH mapped to 2.
 */
package com.callelor.moment.home.page.draft;

public abstract class DraftLoadModeSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[DraftLoadMode.values().length];
      // If a constant is absent at run time, the error is swallowed and its slot stays 0.
      try {
         mapping[DraftLoadMode.COLD.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[DraftLoadMode.REFRESH.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
