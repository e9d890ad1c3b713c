package app.onboarding;

import androidx.compose.ui.unit.Dp;

/**
 * Timing and size constants for the boarding animations.
 */
public final class BoardingAnimDefaults {
   public static final int $stable = 0;
   public static final BoardingAnimDefaults INSTANCE = new BoardingAnimDefaults();
   public static final int AVATAR_CYCLE_COUNT = 6;
   /**
    * 6 cycles at 2000 ms each give 12 seconds of avatar cycling.
    */
   public static final long AVATAR_CYCLE_INTERVAL_MS = 2000L;
   public static final long TEXT_DELAY_AFTER_MASCOT_MS = 200L;
   public static final long TRANSIT_HOLD_MS = 2000L;
   public static final int TEXT_EXPAND_DURATION_MS = 600;
   /**
    * Half of TEXT_EXPAND_DURATION_MS: 600 / 2 = 300.
    */
   public static final int TEXT_EXPAND_CONTENT_HALF_MS = 300;
   public static final int AVATAR_CROSSFADE_MS = 300;
   public static final long PREPARE_DURATION_MS = 500L;
   /**
    * A plain ratio, not Dp: 0.6 means 60 percent.
    */
   public static final float STICKER_DRAWER_MAX_RATIO = 0.6F;
   public static final int STICKER_DRAWER_SNAP_MS = 300;
   public static final int CARD_ENTER_DURATION_MS = 300;
   public static final int TEXT_REFRESH_ROTATE_MS = 1000;
   public static final int BLUR_DISAPPEAR_DURATION_MS = 560;
   public static final int FINISH_CHECK_ANIM_MS = 300;
   public static final int STYLE_SELECTED_BOUNCE_MS = 150;
   public static final long STYLE_SELECTED_DISAPPEAR_DELAY_MS = 100L;
   public static final int BUTTON_APPEAR_DURATION_MS = 420;
   public static final int SUBTITLE_FADE_IN_MS = 200;
   public static final int STANDARD_ANIM_DURATION_MS = 300;
   /**
    * These hold the float from Dp.constructor_impl and are read through the getters below.
    */
   private static final float MASCOT_SIZE_LARGE;
   private static final float MASCOT_SIZE_SMALL;
   private static final float MASCOT_EXIT_MARGIN;
   private static final float TRANSIT_COLUMN_Y_OFFSET;
   private static final float PROGRESS_BAR_HEIGHT;
   private static final float PROGRESS_BAR_RESERVED_HEIGHT;

   public static float getMascotSizeLarge() {
      return MASCOT_SIZE_LARGE;
   }

   public static float getMascotSizeSmall() {
      return MASCOT_SIZE_SMALL;
   }

   public static float getMascotExitMargin() {
      return MASCOT_EXIT_MARGIN;
   }

   public static float getTransitColumnYOffset() {
      return TRANSIT_COLUMN_Y_OFFSET;
   }

   public static float getProgressBarHeight() {
      return PROGRESS_BAR_HEIGHT;
   }

   public static float getProgressBarReservedHeight() {
      return PROGRESS_BAR_RESERVED_HEIGHT;
   }

   static {
      // size is reused, so the 120 dp large value must be taken before size becomes 99.
      float size = 120F;
      float largeSize = Dp.constructor_impl(size);
      size = 99F;
      MASCOT_SIZE_LARGE = largeSize;
      MASCOT_SIZE_SMALL = Dp.constructor_impl(size);
      MASCOT_EXIT_MARGIN = Dp.constructor_impl((float)20);
      // Negative: -40 dp moves the column upward.
      TRANSIT_COLUMN_Y_OFFSET = Dp.constructor_impl((float)-40);
      PROGRESS_BAR_HEIGHT = Dp.constructor_impl((float)44);
      // Reserves 2 dp more than the bar itself, 46 against 44.
      PROGRESS_BAR_RESERVED_HEIGHT = Dp.constructor_impl((float)46);
   }
}
