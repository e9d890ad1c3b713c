/*
 * Numbers for a staged, multi-frame intro animation, grouped by frame in their names. Fields
 * ending in _MS are milliseconds and fields ending in _RAD are radians; alphas and progress values
 * are fractions. Rects, offsets and sizes give positions. The object holds no logic; its only
 * outside dependency is AppColorPalette, read for the colour fields.
 */
package app.animation2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import app.color.AppColorPalette

/**
 * Holder for shared animation values. Rects and offsets below lie in the 390 by 844 canvas space.
 */
object AnimationConstants {
    const val CANVAS_WIDTH = 390.0f
    const val CANVAS_HEIGHT = 844.0f
    const val LOGO_SIZE_DP = 214.67f
    const val PAN_EXIT_DURATION_MS = 220L
    const val PAN_SNAP_BACK_DURATION_MS = 280L
    const val PAN_COMPLETE_PROGRESS_THRESHOLD = 0.25f
    /**
     * -0.10471976 rad is -π/30, that is -6 degrees.
     */
    const val PAN_MAX_ROTATION_RAD = -0.10471976f
    /**
     * At 14 times the 214.67 logo size, the logo spans about 3005, more than three times the 844
     * canvas height.
     */
    const val LOGO_EXPLODE_SCALE = 14.0f
    const val WHITE_TRANSITION_DURATION_MS = 700L
    const val STACKED_HOLD_DURATION_MS = 300L
    const val CARDS_STACKED_DURATION_MS = 1180L
    const val CARDS_DISPERSED_DURATION_MS = 1020L
    const val CARDS_STACKED_STAGGER_MS = 30.0f
    const val CARDS_DISPERSED_STAGGER_MS = 12.0f
    const val CARD_CORNER_RADIUS = 16.0f
    const val FINAL_VISIBLE_CARD_COUNT = 8
    const val INTRO_OVERLAP_DELAY_MS = 860L
    const val INTRO_FADE_IN_DURATION_MS = 180L
    const val INTRO_KERN = 1.6f
    /**
     * 1.375 times the intro font size of 32 gives a whole 44.
     */
    const val INTRO_LINE_HEIGHT_MULTIPLE = 1.375f
    const val INTRO_WORDMARK_REVEAL_START_RATIO = 0.2f
    const val INTRO_WORDMARK_PHASE2_START_RATIO = 0.1f
    const val INTRO_WORDMARK_HOLD_DURATION_MS = 1200L
    const val INTRO_WORDMARK_DURATION_MS = 200L
    const val INTRO_WORDMARK_DELAY_AFTER_LINE_MS = 50L
    const val INTRO_WORDMARK_START_SCALE = 1.28f
    /**
     * 0.032463126 rad is about 1.86 degrees.
     */
    const val INTRO_TOP_ROTATION_RAD = 0.032463126f
    const val INTRO_TEXT_Y_OFFSET_DP = -51.0f
    const val INTRO_WORDMARK_Y_OFFSET_DP = 44.0f
    const val BANG_FONT_INTRO_SIZE = 32.0f
    const val BG_LOGO_TARGET_ALPHA = 0.13f
    const val INTRO_OUT_DURATION_MS = 100L
    const val INTRO_OUT_TRANSLATE_Y = -6.0f
    const val INTRO_CHAR_INTERVAL_MS = 160L
    /**
     * -0.05235988 rad is -π/60, that is -3 degrees, the same value as FRAME5_TARGET_ANGLE_RAD.
     */
    const val FRAME4_TEXT_ROTATION_RAD = -0.05235988f
    const val FRAME4_TEXT_CENTER_X_OFFSET = 0.0f
    const val BANG_FONT_FRAME4_SIZE = 32.0f
    /**
     * 1.5 times the frame 4 font size of 32 gives 48.
     */
    const val FRAME4_LINE_HEIGHT_MULTIPLE = 1.5f
    const val FRAME4_CHAR_INTERVAL_MS = 200L
    const val FRAME4_POST_HOLD_DURATION_MS = 2000L
    const val FRAME4_EXIT_DURATION_MS = 560L
    const val FRAME4_KERN = 1.6f
    const val FRAME4_FADE_IN_DURATION_MS = 300L
    /**
     * 1.6666666 is 5/3, so for the 24-size frame 6 text it gives 24 × 5/3 = 40.
     */
    const val FRAME6_AND_9_LINE_HEIGHT_MULTIPLE = 1.6666666f
    const val FRAME6_POST_HOLD_DURATION_MS = 1000L
    const val FRAME6_ARC_DRAW_DURATION_MS = 360L
    /**
     * -0.04592133 rad is about -2.63 degrees.
     */
    const val FRAME6_TEXT_ROTATION_RAD = -0.04592133f
    const val BANG_FONT_FRAME6_SIZE = 24.0f
    const val FRAME5_BACKDROP_ALPHA = 0.22f
    const val FRAME5_BACKDROP_BLUR_RADIUS = 218.75f
    const val FRAME5_SIZE_OVERSHOOT = 0.028f
    const val FRAME5_CENTER_OVERSHOOT = 0.055f
    const val FRAME5_ANGLE_OVERSHOOT = 0.08f
    const val FRAME5_FOCUS_DURATION_MS = 1200L
    const val FRAME5_FALLBACK_FOCUS_INDEX = 6
    const val FRAME6_KERN = 1.2f
    const val FRAME6_TEXT_REVEAL_DURATION_MS = 300L
    const val FRAME5_OVERSHOOT_PROGRESS = 0.82f
    const val FRAME6_LIGHT_MOVE_DURATION_MS = 500L
    const val FRAME9_CARD_SETTLE_DURATION_MS = 720L
    const val FRAME9_CHARACTER_MOVE_DURATION_MS = 620L
    const val FRAME9_INPUT_FLY_DURATION_MS = 620L
    const val FRAME9_TEXT_EXIT_DURATION_MS = 560L
    const val FRAME9_START_DELAY_MS = 180L
    const val BANG_FONT_FRAME9_TITLE_SIZE = 24.0f
    /**
     * 1.4736842 is 28/19, so with FRAME7_FONT_SIZE of 19 it gives a whole 28.
     */
    const val FRAME7_LINE_HEIGHT_MULTIPLE = 1.4736842f
    const val FRAME9_PAGE_LOOP_DELAY_MS = 2000L
    const val FRAME9_PAGE_LOOP_EXIT_DURATION_MS = 420L
    const val FRAME9_SECONDARY_REVEAL_DURATION_MS = 680L
    const val FRAME9_TITLE_REVEAL_DURATION_MS = 620L
    const val FRAME7_TYPEWRITER_CHAR_INTERVAL_MS = 72L
    const val FRAME7_SEND_TAP_DELAY_MS = 600L
    const val FRAME5_TARGET_ANGLE_RAD = -0.05235988f
    const val FRAME5_TARGET_BORDER_WIDTH = 1.0f
    const val FRAME5_TARGET_BORDER_ALPHA = 0.45f
    const val FRAME9_CARD_CORNER_RADIUS = 24.0f
    const val FRAME7_BACKDROP_DROP_DURATION_MS = 800L
    const val FRAME7_INPUT_APPEAR_DELAY_MS = 500L
    const val FRAME7_INPUT_APPEAR_DURATION_MS = 280L
    const val FRAME7_INPUT_OPAQUE_RAMP_DURATION_MS = 120L
    const val FRAME7_FONT_SIZE = 19.0f
    const val FRAME7_KERN = 0.95f
    const val CARD_BORDER_WIDTH = 0.8f
    const val CARD_BORDER_ALPHA = 0.42f
    const val FRAME7_INPUT_EXPAND_DURATION_MS = 340L
    const val BREATHING_INTENSITY = 0.75f
    const val EDGE_GLOW_LEFT_ALPHA = 0.72f
    const val EDGE_GLOW_RIGHT_ALPHA = 0.72f
    const val EDGE_GLOW_TOP_ALPHA = 0.82f
    const val EDGE_GLOW_BOTTOM_ALPHA = 0.82f
    const val FLUID_BLOB_BASE_DURATION = 3.8f
    const val FLUID_BLOB_DURATION_INCREMENT = 0.42f
    const val FLUID_CONTAINER_CORNER_RADIUS = 32.0f
    /**
     * The rect is 480 wide and centred on x = 195, the middle of the 390 canvas, so it overhangs
     * the canvas by 45 on each side.
     */
    val frame5BackdropPenRect: Rect = Rect(-45.0f, 176.0f, 435.0f, 668.0f)
    /**
     * frame5FocusTargetPenRect and frame6LightPenRect share the x range 77.64 to 330.49 and the
     * size 252.85 by 337.14; the frame 6 rect sits 223 higher (263 − 40).
     */
    val frame5FocusTargetPenRect: Rect = Rect(77.64f, 263.0f, 330.49f, 600.14f)
    val frame6LightPenRect: Rect = Rect(77.64f, 40.0f, 330.49f, 377.14f)
    val frame6SmilePenRect: Rect = Rect(25.0f, 180.0f, 145.0f, 300.0f)
    val frame6ArcPenRect: Rect = Rect(128.0f, 184.0f, 148.0f, 208.0f)
    val frame6TextPenOrigin: Offset = Offset(116.67f, 95.0f)
    /**
     * The collapsed input is 64 by 64, with its vertical centre at 685, like the expanded rect
     * (640 to 730). Horizontally it is centred at 180, not at the expanded rect's 195.
     */
    val frame7InputCollapsedPenRect: Rect = Rect(148.0f, 653.0f, 212.0f, 717.0f)
    val frame7InputExpandedPenRect: Rect = Rect(16.0f, 640.0f, 374.0f, 730.0f)
    val frame9CharacterPenRect: Rect = Rect(128.0f, 54.0f, 248.0f, 174.0f)
    val frame9TitlePenOrigin: Offset = Offset(97.96f, 195.6f)
    /**
     * The frame 9 backdrop is 554 wide and centred on x = 195, like frame5BackdropPenRect.
     */
    val frame9BackdropPenRect: Rect = Rect(-82.0f, 156.0f, 472.0f, 723.0f)
    /**
     * Its size, 337.03 − 60.36 = 276.67 by 690.71 − 276.71 = 414, equals frame9CardInnerSize, and
     * its centre y of 483.71 equals frame9FrontCardCenter.y.
     */
    val frame9TransitionCardPenRect: Rect = Rect(60.36f, 276.71f, 337.03003f, 690.70996f)
    /**
     * From front to back the card centres move right (190.69, 203, 214.2), while the rotations
     * below grow from 0 to 2.8 and then 4.9 degrees.
     */
    val frame9FrontCardCenter: Offset = Offset(190.69f, 483.71f)
    val frame9MidCardCenter: Offset = Offset(203.0f, 482.92f)
    val frame9BackCardCenter: Offset = Offset(214.2f, 485.28f)
    val frame9CardInnerSize: Size = Size(276.67f, 414.0f)
    const val FRAME9_FRONT_CARD_ROTATION = 0.0f
    const val FRAME9_MID_CARD_ROTATION = 0.04886922f
    const val FRAME9_BACK_CARD_ROTATION = 0.08552114f
    const val FRAME9_BACKDROP_ALPHA = 0.22f

    // Colours are read from AppColorPalette once, when this object is first used. Later palette
    // changes are not seen here.
    val fluidBlobColors: List<Color> = listOf(
        AppColorPalette.onboardingFluidBlob1,
        AppColorPalette.onboardingFluidBlob2,
        AppColorPalette.onboardingFluidBlob3,
        AppColorPalette.onboardingFluidBlob4,
    )

    // The blob arrays and lists each hold four entries, in the same order as fluidBlobColors.
    // Keep their lengths equal when adding or removing a blob. The arrays are shared: writing into
    // one changes the value for every later reader.
    val fluidBlobBlurRadii: FloatArray = floatArrayOf(92.0f, 84.0f, 70.0f, 62.0f)
    val fluidBlobCornerRadii: FloatArray = floatArrayOf(94.0f, 86.0f, 76.0f, 72.0f)

    // Blob bounds as fractions of the container
    val fluidBlobRects: List<Rect> = listOf(
        Rect(-0.06f, 0.02f, 0.82f, 1.04f),
        Rect(0.18f, 0.06f, 0.98f, 1.02f),
        Rect(0.14f, 0.1f, 0.58f, 0.8f),
        Rect(0.48f, 0.18f, 0.82f, 0.8f),
    )
    /**
     * The first blob drifts furthest, 18 by 12; the other three share 16 by 10.
     */
    val fluidBlobDriftX: FloatArray = floatArrayOf(18.0f, 16.0f, 16.0f, 16.0f)
    val fluidBlobDriftY: FloatArray = floatArrayOf(12.0f, 10.0f, 10.0f, 10.0f)
    val fluidContainerColor: Color = AppColorPalette.onboardingFluidContainer
}
