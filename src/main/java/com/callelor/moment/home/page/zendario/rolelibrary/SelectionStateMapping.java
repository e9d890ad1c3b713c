/*
 * Lookup table from SelectionState ordinals to switch cases 1 to 4, built once in the static
 * initializer; any constant not listed keeps 0.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Maps selection outcomes to switch indices.
 */
public abstract class SelectionStateMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[SelectionState.values().length];
      // Each assignment is guarded separately, so a NoSuchFieldError for one constant leaves the
      // other entries filled.
      try {
         mapping[SelectionState.Selected.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[SelectionState.Deselected.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[SelectionState.RejectedAtLimit.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[SelectionState.IgnoredUnavailable.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
