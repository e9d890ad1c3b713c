/*
 * Lookup table from PanelState ordinals to switch cases: Closed 1, Collapsed 2, Expanded 3, and 0
 * for any other constant. Each entry is guarded, so one missing constant does not stop the rest.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Maps sheet expansion states to switch indices.
 */
public abstract class SheetStateMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[PanelState.values().length];
      try {
         mapping[PanelState.Closed.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[PanelState.Collapsed.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[PanelState.Expanded.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
