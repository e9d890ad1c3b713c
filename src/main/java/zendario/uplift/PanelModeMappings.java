/*
 * Maps the ordinal of ItemAction.Edit to case number 1, and every other ItemAction's entry stays
 * 0.
 */
package zendario.uplift;

import quatevik.widget.ItemAction;

public abstract class PanelModeMappings {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[ItemAction.values().length];
      try {
         mapping[ItemAction.Edit.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
