package app.onboarding

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Timing and size constants for the boarding animations.
 */
object BoardingAnimDefaults {
    const val AVATAR_CYCLE_COUNT = 6

    /**
     * 6 cycles at 2000 ms each give 12 seconds of avatar cycling.
     */
    const val AVATAR_CYCLE_INTERVAL_MS = 2000L
    const val TEXT_DELAY_AFTER_MASCOT_MS = 200L
    const val TRANSIT_HOLD_MS = 2000L
    const val TEXT_EXPAND_DURATION_MS = 600

    /**
     * Half of TEXT_EXPAND_DURATION_MS: 600 / 2 = 300.
     */
    const val TEXT_EXPAND_CONTENT_HALF_MS = 300
    const val AVATAR_CROSSFADE_MS = 300
    const val PREPARE_DURATION_MS = 500L

    /**
     * A plain ratio, not Dp: 0.6 means 60 percent.
     */
    const val STICKER_DRAWER_MAX_RATIO = 0.6F
    const val STICKER_DRAWER_SNAP_MS = 300
    const val CARD_ENTER_DURATION_MS = 300
    const val TEXT_REFRESH_ROTATE_MS = 1000
    const val BLUR_DISAPPEAR_DURATION_MS = 560
    const val FINISH_CHECK_ANIM_MS = 300
    const val STYLE_SELECTED_BOUNCE_MS = 150
    const val STYLE_SELECTED_DISAPPEAR_DELAY_MS = 100L
    const val BUTTON_APPEAR_DURATION_MS = 420
    const val SUBTITLE_FADE_IN_MS = 200
    const val STANDARD_ANIM_DURATION_MS = 300

    /** The progress bar's finish icon pops from 80% to full scale on this bouncy spring. */
    val progressFillSpring: SpringSpec<Float> = spring(dampingRatio = Spring.DampingRatioMediumBouncy)

    /** How long the finish icon stays at full scale before fading. */
    const val fillHoldDurationMs = STANDARD_ANIM_DURATION_MS

    /** The finish icon's fade-out, the finish check animation's length. */
    const val fillFadeOutDurationMs = FINISH_CHECK_ANIM_MS

    val MascotSizeLarge: Dp = 120.dp
    val MascotSizeSmall: Dp = 99.dp
    val MascotExitMargin: Dp = 20.dp

    /** Negative: -40 dp moves the column upward. */
    val TransitColumnYOffset: Dp = (-40).dp

    /**
     * The welcome column lays out mascot, spacer and title like the transit column, so it takes the
     * same shift and the mascot keeps its place between the two stages.
     */
    val mascotOffsetY: Dp = TransitColumnYOffset
    val ProgressBarHeight: Dp = 44.dp

    /** Reserves 2 dp more than the bar itself, 46 against 44. */
    val ProgressBarReservedHeight: Dp = 46.dp

    /** Height the content stages give their (small) mascot when laying out the title below it. */
    val mascotHeight: Dp = MascotSizeSmall

    /** Content stages start below the space reserved for the progress bar. */
    val contentTopPadding: Dp = ProgressBarReservedHeight

    /** In the bottom-right corner the mascot keeps the exit margin below it as well. */
    val MascotCornerBottomSpacing: Dp = MascotExitMargin
}
