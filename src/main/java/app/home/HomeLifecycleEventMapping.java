/*
 * Builds a table indexed by Lifecycle.Event ordinal. ON_STOP gives 1, ON_RESUME gives 2 and every
 * other event stays 0; a constant missing at runtime is skipped through NoSuchFieldError.
 */
package app.home;

import androidx.lifecycle.Lifecycle;

/**
 * Lifecycle.Event 到 when 分支序号的映射表
 */
public abstract class HomeLifecycleEventMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[Lifecycle.Event.values().length];
      try {
         mapping[Lifecycle.Event.ON_STOP.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$0 = mapping;
   }
}
