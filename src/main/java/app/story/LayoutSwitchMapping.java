/*
 * Builds, once at class load, a table indexed by HorizontalSide ordinal, with RIGHT mapped to 1
 * and LEFT to 2. Other constants stay 0.
 */
package app.story;

import feed.widget.HorizontalSide;

// Maps HorizontalSide ordinals to switch branch numbers.
public abstract class LayoutSwitchMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[HorizontalSide.values().length];
      // A missing constant raises NoSuchFieldError, which is caught so the rest of the table still
      // fills.
      try {
         mapping[HorizontalSide.RIGHT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[HorizontalSide.LEFT.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
