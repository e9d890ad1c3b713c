package app.animation2;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.graphics.Color;

import java.util.List;

import app.color.AppColorPalette;
import kotlin.collections.CollectionsKt;

/**
 * Holder for shared animation values; the private constructor allows only INSTANCE. Rects and
 * offsets below lie in the 390 by 844 canvas space.
 */
public final class AnimationConstants {
    public static final AnimationConstants INSTANCE = new AnimationConstants();
    public static final float CANVAS_WIDTH = 390.0F;
    public static final float CANVAS_HEIGHT = 844.0F;
    public static final float LOGO_SIZE_DP = 214.67F;
    public static final long PAN_EXIT_DURATION_MS = 220L;
    public static final long PAN_SNAP_BACK_DURATION_MS = 280L;
    public static final float PAN_COMPLETE_PROGRESS_THRESHOLD = 0.25F;
    /**
     * -π/30 radians, which is -6 degrees.
     */
    public static final float PAN_MAX_ROTATION_RAD = -0.10471976F;
    public static final float LOGO_EXPLODE_SCALE = 14.0F;
    public static final long WHITE_TRANSITION_DURATION_MS = 700L;
    public static final long STACKED_HOLD_DURATION_MS = 300L;
    public static final long CARDS_STACKED_DURATION_MS = 1180L;
    public static final long CARDS_DISPERSED_DURATION_MS = 1020L;
    public static final float CARDS_STACKED_STAGGER_MS = 30.0F;
    public static final float CARDS_DISPERSED_STAGGER_MS = 12.0F;
    public static final float CARD_CORNER_RADIUS = 16.0F;
    public static final int FINAL_VISIBLE_CARD_COUNT = 8;
    public static final long INTRO_OVERLAP_DELAY_MS = 860L;
    public static final long INTRO_FADE_IN_DURATION_MS = 180L;
    public static final float INTRO_KERN = 1.6F;
    /**
     * 1.375 = 11/8. At BANG_FONT_INTRO_SIZE 32 this gives a 44 line height.
     */
    public static final float INTRO_LINE_HEIGHT_MULTIPLE = 1.375F;
    public static final float INTRO_WORDMARK_REVEAL_START_RATIO = 0.2F;
    public static final float INTRO_WORDMARK_PHASE2_START_RATIO = 0.1F;
    public static final long INTRO_WORDMARK_HOLD_DURATION_MS = 1200L;
    public static final long INTRO_WORDMARK_DURATION_MS = 200L;
    public static final long INTRO_WORDMARK_DELAY_AFTER_LINE_MS = 50L;
    public static final float INTRO_WORDMARK_START_SCALE = 1.28F;
    /**
     * About 1.86 degrees.
     */
    public static final float INTRO_TOP_ROTATION_RAD = 0.032463126F;
    public static final float INTRO_TEXT_Y_OFFSET_DP = -51.0F;
    public static final float INTRO_WORDMARK_Y_OFFSET_DP = 44.0F;
    public static final float BANG_FONT_INTRO_SIZE = 32.0F;
    public static final float BG_LOGO_TARGET_ALPHA = 0.13F;
    public static final long INTRO_OUT_DURATION_MS = 100L;
    public static final float INTRO_OUT_TRANSLATE_Y = -6.0F;
    public static final long INTRO_CHAR_INTERVAL_MS = 160L;
    /**
     * -π/60 radians, which is -3 degrees, the same as FRAME5_TARGET_ANGLE_RAD.
     */
    public static final float FRAME4_TEXT_ROTATION_RAD = -0.05235988F;
    public static final float FRAME4_TEXT_CENTER_X_OFFSET = 0.0F;
    public static final float BANG_FONT_FRAME4_SIZE = 32.0F;
    /**
     * At BANG_FONT_FRAME4_SIZE 32 this gives a 48 line height.
     */
    public static final float FRAME4_LINE_HEIGHT_MULTIPLE = 1.5F;
    public static final long FRAME4_CHAR_INTERVAL_MS = 200L;
    public static final long FRAME4_POST_HOLD_DURATION_MS = 2000L;
    public static final long FRAME4_EXIT_DURATION_MS = 560L;
    public static final float FRAME4_KERN = 1.6F;
    public static final long FRAME4_FADE_IN_DURATION_MS = 300L;
    /**
     * 5/3. At size 24 (BANG_FONT_FRAME6_SIZE or BANG_FONT_FRAME9_TITLE_SIZE) this gives a 40 line
     * height.
     */
    public static final float FRAME6_AND_9_LINE_HEIGHT_MULTIPLE = 1.6666666F;
    public static final long FRAME6_POST_HOLD_DURATION_MS = 1000L;
    public static final long FRAME6_ARC_DRAW_DURATION_MS = 360L;
    /**
     * About -2.63 degrees.
     */
    public static final float FRAME6_TEXT_ROTATION_RAD = -0.04592133F;
    public static final float BANG_FONT_FRAME6_SIZE = 24.0F;
    public static final float FRAME5_BACKDROP_ALPHA = 0.22F;
    public static final float FRAME5_BACKDROP_BLUR_RADIUS = 218.75F;
    public static final float FRAME5_SIZE_OVERSHOOT = 0.028F;
    public static final float FRAME5_CENTER_OVERSHOOT = 0.055F;
    public static final float FRAME5_ANGLE_OVERSHOOT = 0.08F;
    public static final long FRAME5_FOCUS_DURATION_MS = 1200L;
    public static final int FRAME5_FALLBACK_FOCUS_INDEX = 6;
    public static final float FRAME6_KERN = 1.2F;
    public static final long FRAME6_TEXT_REVEAL_DURATION_MS = 300L;
    public static final float FRAME5_OVERSHOOT_PROGRESS = 0.82F;
    public static final long FRAME6_LIGHT_MOVE_DURATION_MS = 500L;
    public static final long FRAME9_CARD_SETTLE_DURATION_MS = 720L;
    public static final long FRAME9_CHARACTER_MOVE_DURATION_MS = 620L;
    public static final long FRAME9_INPUT_FLY_DURATION_MS = 620L;
    public static final long FRAME9_TEXT_EXIT_DURATION_MS = 560L;
    public static final long FRAME9_START_DELAY_MS = 180L;
    public static final float BANG_FONT_FRAME9_TITLE_SIZE = 24.0F;
    /**
     * 28/19. At FRAME7_FONT_SIZE 19 this gives a 28 line height.
     */
    public static final float FRAME7_LINE_HEIGHT_MULTIPLE = 1.4736842F;
    public static final long FRAME9_PAGE_LOOP_DELAY_MS = 2000L;
    public static final long FRAME9_PAGE_LOOP_EXIT_DURATION_MS = 420L;
    public static final long FRAME9_SECONDARY_REVEAL_DURATION_MS = 680L;
    public static final long FRAME9_TITLE_REVEAL_DURATION_MS = 620L;
    public static final long FRAME7_TYPEWRITER_CHAR_INTERVAL_MS = 72L;
    public static final long FRAME7_SEND_TAP_DELAY_MS = 600L;
    public static final float FRAME5_TARGET_ANGLE_RAD = -0.05235988F;
    public static final float FRAME5_TARGET_BORDER_WIDTH = 1.0F;
    public static final float FRAME5_TARGET_BORDER_ALPHA = 0.45F;
    public static final float FRAME9_CARD_CORNER_RADIUS = 24.0F;
    public static final long FRAME7_BACKDROP_DROP_DURATION_MS = 800L;
    public static final long FRAME7_INPUT_APPEAR_DELAY_MS = 500L;
    public static final long FRAME7_INPUT_APPEAR_DURATION_MS = 280L;
    public static final long FRAME7_INPUT_OPAQUE_RAMP_DURATION_MS = 120L;
    public static final float FRAME7_FONT_SIZE = 19.0F;
    public static final float FRAME7_KERN = 0.95F;
    public static final float CARD_BORDER_WIDTH = 0.8F;
    public static final float CARD_BORDER_ALPHA = 0.42F;
    public static final long FRAME7_INPUT_EXPAND_DURATION_MS = 340L;
    public static final float BREATHING_INTENSITY = 0.75F;
    public static final float EDGE_GLOW_LEFT_ALPHA = 0.72F;
    public static final float EDGE_GLOW_RIGHT_ALPHA = 0.72F;
    public static final float EDGE_GLOW_TOP_ALPHA = 0.82F;
    public static final float EDGE_GLOW_BOTTOM_ALPHA = 0.82F;
    public static final float FLUID_BLOB_BASE_DURATION = 3.8F;
    public static final float FLUID_BLOB_DURATION_INCREMENT = 0.42F;
    public static final float FLUID_CONTAINER_CORNER_RADIUS = 32.0F;
    /**
     * The horizontal span of -45 to 435 is wider than CANVAS_WIDTH 390 on both sides.
     */
    private static final Rect FRAME5_BACKDROP_PEN_RECT = new Rect(-45.0F, 176.0F, 435.0F, 668.0F);
    /**
     * Same width as FRAME6_LIGHT_PEN_RECT and the same height of 337.14. The light rect is this
     * rect moved up by 223.
     */
    private static final Rect FRAME5_FOCUS_TARGET_PEN_RECT = new Rect(77.64F, 263.0F, 330.49F, 600.14F);
    private static final Rect FRAME6_LIGHT_PEN_RECT = new Rect(77.64F, 40.0F, 330.49F, 377.14F);
    private static final Rect FRAME6_SMILE_PEN_RECT = new Rect(25.0F, 180.0F, 145.0F, 300.0F);
    private static final Rect FRAME6_ARC_PEN_RECT = new Rect(128.0F, 184.0F, 148.0F, 208.0F);
    // Offsets and sizes are packed as two float bit patterns in one long (x high, y low)
    private static final long FRAME6_TEXT_PEN_ORIGIN = Offset.constructor_impl((long) Float.floatToRawIntBits(116.67F)
            << 32 | Float.floatToRawIntBits(95.0F) & 0xffffffffL);
    /**
     * A 64 by 64 square centred at (180, 685).
     */
    private static final Rect FRAME7_INPUT_COLLAPSED_PEN_RECT = new Rect(148.0F, 653.0F, 212.0F, 717.0F);
    /**
     * 358 wide, which is 390 minus 16 on each side, and 90 tall. Its vertical centre of 685
     * matches the collapsed rect.
     */
    private static final Rect FRAME7_INPUT_EXPANDED_PEN_RECT = new Rect(16.0F, 640.0F, 374.0F, 730.0F);
    private static final Rect FRAME9_CHARACTER_PEN_RECT = new Rect(128.0F, 54.0F, 248.0F, 174.0F);
    private static final long FRAME9_TITLE_PEN_ORIGIN = Offset.constructor_impl((long) Float.floatToRawIntBits(97.96F)
            << 32 | Float.floatToRawIntBits(195.6F) & 0xffffffffL);
    private static final Rect FRAME9_BACKDROP_PEN_RECT = new Rect(-82.0F, 156.0F, 472.0F, 723.0F);
    /**
     * Width 337.03 - 60.36 = 276.67 and height 690.71 - 276.71 = 414, the same as
     * FRAME9_CARD_INNER_SIZE.
     */
    private static final Rect FRAME9_TRANSITION_CARD_PEN_RECT = new Rect(60.36F, 276.71F, 337.03003F, 690.70996F);
    private static final long FRAME9_FRONT_CARD_CENTER = Offset.constructor_impl((long) Float.floatToRawIntBits(190.69F)
            << 32 | Float.floatToRawIntBits(483.71F) & 0xffffffffL);
    private static final long FRAME9_MID_CARD_CENTER = Offset.constructor_impl((long) Float.floatToRawIntBits(203.0F)
            << 32 | Float.floatToRawIntBits(482.92F) & 0xffffffffL);
    private static final long FRAME9_BACK_CARD_CENTER = Offset.constructor_impl((long) Float.floatToRawIntBits(214.2F)
            << 32 | Float.floatToRawIntBits(485.28F) & 0xffffffffL);
    private static final long FRAME9_CARD_INNER_SIZE = Size.constructor_impl((long) Float.floatToRawIntBits(276.67F)
            << 32 | Float.floatToRawIntBits(414.0F) & 0xffffffffL);
    public static final float FRAME9_FRONT_CARD_ROTATION = 0.0F;
    /**
     * About 2.8 degrees. BACK_CARD_ROTATION is about 4.9 degrees.
     */
    public static final float FRAME9_MID_CARD_ROTATION = 0.04886922F;
    public static final float FRAME9_BACK_CARD_ROTATION = 0.08552114F;
    public static final float FRAME9_BACKDROP_ALPHA = 0.22F;
    private static final List<Color> FLUID_BLOB_COLORS;
    private static final float[] FLUID_BLOB_BLUR_RADII;
    private static final float[] FLUID_BLOB_CORNER_RADII;
    private static final List<Rect> FLUID_BLOB_RECTS;
    private static final float[] FLUID_BLOB_DRIFT_X;
    private static final float[] FLUID_BLOB_DRIFT_Y;
    private static final long FLUID_CONTAINER_COLOR;

    static {
        // Colours are read from AppColorPalette once, when this class is first loaded. Later
        // palette changes are not seen here.
        FLUID_BLOB_COLORS = CollectionsKt.listOf(new Color[]{Color.box_impl(AppColorPalette.getFluidBlobPrimary()),
                Color.box_impl(AppColorPalette.getFluidBlobSecondary()),
                Color.box_impl(AppColorPalette.getFluidBlobTertiary()),
                Color.box_impl(AppColorPalette.getFluidBlobQuaternary())});
        // The blob arrays and lists each hold four entries, in the same order as
        // FLUID_BLOB_COLORS. Keep their lengths equal when adding or removing a blob.
        FLUID_BLOB_BLUR_RADII = new float[]{92.0F, 84.0F, 70.0F, 62.0F};
        FLUID_BLOB_CORNER_RADII = new float[]{94.0F, 86.0F, 76.0F, 72.0F};
        // Blob bounds as fractions of the container
        FLUID_BLOB_RECTS = CollectionsKt.listOf(new Rect[]{new Rect(-0.06F, 0.02F, 0.82F, 1.04F),
                new Rect(0.18F, 0.06F, 0.98F, 1.02F), new Rect(0.14F, 0.1F, 0.58F, 0.8F),
                new Rect(0.48F, 0.18F, 0.82F, 0.8F)});
        FLUID_BLOB_DRIFT_X = new float[]{18.0F, 16.0F, 16.0F, 16.0F};
        FLUID_BLOB_DRIFT_Y = new float[]{12.0F, 10.0F, 10.0F, 10.0F};
        FLUID_CONTAINER_COLOR = AppColorPalette.getFluidContainer();
    }

    private AnimationConstants() {
        super();
    }

    public static Rect getFrame5BackdropPenRect() {
        return FRAME5_BACKDROP_PEN_RECT;
    }

    public static Rect getFrame5FocusTargetPenRect() {
        return FRAME5_FOCUS_TARGET_PEN_RECT;
    }

    public static Rect getFrame6LightPenRect() {
        return FRAME6_LIGHT_PEN_RECT;
    }

    public static Rect getFrame6SmilePenRect() {
        return FRAME6_SMILE_PEN_RECT;
    }

    public static Rect getFrame6ArcPenRect() {
        return FRAME6_ARC_PEN_RECT;
    }

    public static long getFrame6TextPenOrigin() {
        return FRAME6_TEXT_PEN_ORIGIN;
    }

    public static Rect getFrame7InputCollapsedPenRect() {
        return FRAME7_INPUT_COLLAPSED_PEN_RECT;
    }

    public static Rect getFrame7InputExpandedPenRect() {
        return FRAME7_INPUT_EXPANDED_PEN_RECT;
    }

    public static Rect getFrame9CharacterPenRect() {
        return FRAME9_CHARACTER_PEN_RECT;
    }

    public static long getFrame9TitlePenOrigin() {
        return FRAME9_TITLE_PEN_ORIGIN;
    }

    public static Rect getFrame9BackdropPenRect() {
        return FRAME9_BACKDROP_PEN_RECT;
    }

    public static Rect getFrame9TransitionCardPenRect() {
        return FRAME9_TRANSITION_CARD_PEN_RECT;
    }

    public static long getFrame9FrontCardCenter() {
        return FRAME9_FRONT_CARD_CENTER;
    }

    public static long getFrame9MidCardCenter() {
        return FRAME9_MID_CARD_CENTER;
    }

    public static long getFrame9BackCardCenter() {
        return FRAME9_BACK_CARD_CENTER;
    }

    public static long getFrame9CardInnerSize() {
        return FRAME9_CARD_INNER_SIZE;
    }

    public static List<Color> getFluidBlobColors() {
        return FLUID_BLOB_COLORS;
    }

    /**
     * Returns the shared array itself. Writing into it changes the value for every later caller.
     * The same holds for the other float array getters.
     */
    public static float[] getFluidBlobBlurRadii() {
        return FLUID_BLOB_BLUR_RADII;
    }

    public static float[] getFluidBlobCornerRadii() {
        return FLUID_BLOB_CORNER_RADII;
    }

    public static List<Rect> getFluidBlobRects() {
        return FLUID_BLOB_RECTS;
    }

    public static float[] getFluidBlobDriftX() {
        return FLUID_BLOB_DRIFT_X;
    }

    public static float[] getFluidBlobDriftY() {
        return FLUID_BLOB_DRIFT_Y;
    }

    public static long getFluidContainerColor() {
        return FLUID_CONTAINER_COLOR;
    }
}
