package zendario.uplift;

import panel.PanelMode;

public abstract class PanelModeMappings {
   public static final int[] $EnumSwitchMapping$0;

   static {
      // Only Edit maps to 1; every other mode keeps the array default 0.
      int[] is = new int[PanelMode.values().length];
      try {
         is[PanelMode.Edit.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = is;
   }
}
