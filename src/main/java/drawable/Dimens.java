package drawable;

import androidx.compose.ui.unit.Dp;

/**
 * All sizes are fixed dp values wrapped as Compose Dp, set once at class load.
 */
public final class Dimens {
   public static final int $stable = 0;
   public static final Dimens INSTANCE = new Dimens();
   /**
    * Fractional dp is kept as the float 5.5.
    */
   private static final float ARROW_HEIGHT = Dp.constructor_impl((float)5.5F);
   private static final float COMMON_TITLE_BAR_HEIGHT = Dp.constructor_impl((float)44.0F);
   private static final float COMMON_TITLE_BAR_ICON_HORIZONTAL_PADDING = Dp.constructor_impl((float)16.0F);
   private static final float COMMON_BOTTOM_BUTTON_HEIGHT = Dp.constructor_impl((float)56.0F);
   private static final float COMMON_ASR_BUTTON_HEIGHT = Dp.constructor_impl((float)64.0F);
   private static final float COMMON_GESTURE_JUDGE_DISTANCE = Dp.constructor_impl((float)30.0F);

   public static float getArrowHeight() {
      return ARROW_HEIGHT;
   }

   public static float getCommonAsrButtonHeight() {
      return COMMON_ASR_BUTTON_HEIGHT;
   }

   public static float getCommonBottomButtonHeight() {
      return COMMON_BOTTOM_BUTTON_HEIGHT;
   }

   public static float getCommonTitleBarHeight() {
      return COMMON_TITLE_BAR_HEIGHT;
   }

   public static float getCommonTitleBarIconHorizontalPadding() {
      return COMMON_TITLE_BAR_ICON_HORIZONTAL_PADDING;
   }
}
