/*
 * Shows a full-screen overlay that teaches an upward swipe with an animated hand, a circle and a
 * tapered trail. It also reports the display for each page and routes touches on the overlay to a
 * PointerGestureHandler. FenbeLixSwipeGuideDialog builds the overlay, remembers the handler and
 * attaches it to a gradient backdrop. FenbeLixSwipeGuideGestureContent reads two values,
 * fingerAlpha and swipeProgress, from one infinite transition and derives every position, scale,
 * rotation and trail height from them each frame. SwipeTrail draws the trail shape inside whatever
 * bounds its caller gives it.
 */
package feed.widget

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.swipe.anim.TransitionType
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme
import navigation.overlay.BaseOverlayEx

/**
 * One animation cycle lasts 2650 ms, and both keyframe animations below use this length so they
 * repeat in step.
 */
private const val INTERACTIVE_STORY_SWIPE_GUIDE_DURATION_MS = 2650
private const val INTERACTIVE_STORY_SWIPE_GUIDE_MOVE_START_MS = 1000
private const val INTERACTIVE_STORY_SWIPE_GUIDE_MOVE_END_MS = 1650
private const val INTERACTIVE_STORY_SWIPE_GUIDE_END_HOLD_DURATION_MS = 800
private const val INTERACTIVE_STORY_SWIPE_GUIDE_FADE_OUT_DURATION_MS = 200
/**
 * 2650 - 200 = 2450 ms, so the hand stays fully opaque from 1000 ms until 2450 ms and then fades
 * out by the end of the cycle.
 */
private const val INTERACTIVE_STORY_SWIPE_GUIDE_FADE_OUT_START_MS =
    INTERACTIVE_STORY_SWIPE_GUIDE_DURATION_MS - INTERACTIVE_STORY_SWIPE_GUIDE_FADE_OUT_DURATION_MS
private const val INTERACTIVE_STORY_SWIPE_GUIDE_MOVE_DURATION_MS =
    INTERACTIVE_STORY_SWIPE_GUIDE_MOVE_END_MS - INTERACTIVE_STORY_SWIPE_GUIDE_MOVE_START_MS
/**
 * With the delta below, the hand turns from -60° at progress 0 to -60 + 21 = -39° at progress 1.
 */
private const val INTERACTIVE_STORY_SWIPE_GUIDE_HAND_START_ROTATION = -60f
private const val INTERACTIVE_STORY_SWIPE_GUIDE_HAND_ROTATION_DELTA = 21f
private val FenbeLixSwipeGuideHandSize = 104.dp

// Fingertip position inside the hand image, used as the touch point and rotation pivot.
private val FenbeLixSwipeGuideHandTouchOffsetX = 26.8f.dp
private val FenbeLixSwipeGuideHandTouchOffsetY = 22.8f.dp
/**
 * The fingertip rises this far, from its start height, during the 1000–1650 ms move phase.
 */
private val FenbeLixSwipeGuideMoveDistance = 200.dp
/**
 * The control points make the curve climb quickly early and settle slowly; its output stays within
 * 0..1.
 */
private val FenbeLixSwipeEasing = CubicBezierEasing(0.12f, 0.84f, 0.24f, 1.0f)
private const val INTERACTIVE_STORY_SWIPE_GUIDE_NAME = "interaction_story_swipe"

/**
 * Clamping keeps the result between start and stop, for example 500dp to 300dp at 0.5 gives 400dp
 * and at 1.2 gives 300dp.
 */
private fun lerpDp(start: Dp, stop: Dp, fraction: Float): Dp {
    val clampedFraction = fraction.coerceIn(0f, 1f)
    return start + (stop - start) * clampedFraction
}

/**
 * Only the gesture handler uses touchStartX; the drawn hand is centred on the layout width
 * instead, and the handler's start Y is a fixed 60dp converted to pixels.
 */
@Composable
fun FenbeLixSwipeGuideDialog(
    touchStartX: Dp,
    bottomOffset: Dp,
    currentPage: String,
    onSwipe: (() -> Unit)? = null
) {
    val density = LocalDensity.current
    val touchStartXPx = with(density) { touchStartX.toPx() }
    val touchStartYPx =
        with(density) { 60.dp.toPx() }
    // The State instance stays the same across recompositions while its value tracks the latest
    // onSwipe, so the handler sees new callbacks without being rebuilt.
    val currentOnSwipe = rememberUpdatedState(onSwipe)

    // Keyed on currentPage, the report runs on first composition and again on each page change,
    // not on every recomposition.
    LaunchedEffect(currentPage) {
        // Record that the guide has been shown on this page
        GuideShowReporter(currentPage).report()
    }

    BaseOverlayEx(
        false,
        false,
        false,
        true,
        0f,
        TransitionType.FADE,
        onDismissAction = {}
    ) {
        // The same keys as pointerInput below, so a change to coordinates or page yields a new
        // handler and restarts gesture handling together.
        val handler = remember(touchStartXPx, touchStartYPx, currentPage, currentOnSwipe) {
            PointerGestureHandler(
                touchStartXPx,
                touchStartYPx,
                currentPage,
                currentOnSwipe
            )
        }

        // The padding is applied before fillMaxSize, background and pointerInput, so the 49dp
        // strip above the navigation bar gets neither the dimmed gradient nor touch handling. The
        // gradient is 50% alpha at the top and fully transparent from 82% of the height down.
        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(bottom = 49.dp)
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        0.0f to AppTheme.colors.submitRoleName.copy(alpha = 0.50f),
                        0.52f to AppTheme.colors.submitRoleName.copy(alpha = 0.45f),
                        0.61f to AppTheme.colors.submitRoleName.copy(alpha = 0.26f),
                        0.69f to AppTheme.colors.submitRoleName.copy(alpha = 0.12f),
                        0.76f to AppTheme.colors.submitRoleName.copy(alpha = 0.035f),
                        0.82f to AppTheme.colors.transparent,
                        1.0f to AppTheme.colors.transparent,
                    )
                )
                .pointerInput(touchStartXPx, touchStartYPx, currentPage, block = handler),
            contentAlignment = Alignment.TopStart
        ) {
            FenbeLixSwipeGuideGestureContent(
                bottomOffset = bottomOffset
            )
        }
    }
}

@Composable
private fun FenbeLixSwipeGuideGestureContent(
    bottomOffset: Dp
) {
    // Both animations come from one transition, so they share a clock and stay in lockstep.
    val transition = rememberInfiniteTransition(label = "FenbeLixSwipeGuide")
    val fingerAlpha = transition.animateFloat(
        initialValue = 0.0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = INTERACTIVE_STORY_SWIPE_GUIDE_DURATION_MS
                0f at 0 using LinearEasing
                // Alpha stays 0 until 672 ms, then rises linearly to 1 at 1000 ms, so at 836 ms it
                // is 0.5.
                0f at 672 using LinearEasing
                1f at INTERACTIVE_STORY_SWIPE_GUIDE_MOVE_START_MS using LinearEasing
                1f at INTERACTIVE_STORY_SWIPE_GUIDE_FADE_OUT_START_MS using LinearEasing
                0f at INTERACTIVE_STORY_SWIPE_GUIDE_DURATION_MS using LinearEasing
            }
        ),
        label = "FenbeLixSwipeGuideAlpha"
    )
    val swipeProgress = transition.animateFloat(
        initialValue = 0.0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = INTERACTIVE_STORY_SWIPE_GUIDE_DURATION_MS
                0f at 0 using LinearEasing
                // An easing attached to a keyframe shapes the segment that starts there, so
                // FenbeLixSwipeEasing drives only 1000→1650 ms.
                0f at INTERACTIVE_STORY_SWIPE_GUIDE_MOVE_START_MS using FenbeLixSwipeEasing
                1f at INTERACTIVE_STORY_SWIPE_GUIDE_MOVE_END_MS using LinearEasing
                // Progress holds at 1 to the cycle end, then jumps back to 0 on restart while
                // alpha is 0, so the jump is never visible.
                1f at INTERACTIVE_STORY_SWIPE_GUIDE_DURATION_MS using LinearEasing
            },
        ),
        label = "FenbeLixSwipeGuideProgress"
    )
    // The trail opacity factor rises from 0.88 to 0.95 as the swipe progresses.
    val trailAlpha = 0.88f + swipeProgress.value * (0.95f - 0.88f)
    // The circle grows from 90% to full size while fading in, and the hand grows from 96% to full
    // size.
    val circleScale = 0.90f + fingerAlpha.value * 0.10f
    val handScale = 0.96f + fingerAlpha.value * 0.04f

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val touchXDp = remember(maxWidth) { maxWidth / 2 }
        // Measured from the bottom: with maxHeight 700dp and bottomOffset 150dp the touch starts
        // at 550dp and ends at 350dp.
        val startTouchYDp = maxHeight - bottomOffset
        val touchYDp = lerpDp(
            start = startTouchYDp,
            stop = startTouchYDp - FenbeLixSwipeGuideMoveDistance,
            fraction = swipeProgress.value
        )
        // The trail grows from 20dp to 180dp and hangs downward from the fingertip, so at the end
        // it spans about 340dp to 520dp in the example above.
        val trailHeightDp = lerpDp(
            start = 20.dp,
            stop = 180.dp,
            fraction = swipeProgress.value
        )
        // The -10dp offsets centre the 20dp-wide trail on touchX and put the centre of its
        // 10dp-radius cap on the touch point.
        SwipeTrail(
            modifier = Modifier
                .offset(
                    x = touchXDp - 10.dp,
                    y = touchYDp - 10.dp
                )
                .requiredSize(
                    width = 20.dp,
                    height = trailHeightDp
                )
                .graphicsLayer {
                    // The trail is hidden whenever the hand is hidden, and its own factor only
                    // dims it further.
                    alpha = fingerAlpha.value * trailAlpha
                }
        )
        // The 80dp circle is centred on the touch point by subtracting half its size on each axis.
        Image(
            painter = painterResource(
                id = HomeDrawableIds.home_interactive_story_swipe_guide_circle
            ),
            contentDescription = null,
            modifier = Modifier
                .offset(
                    x = touchXDp - 40.dp,
                    y = touchYDp - 40.dp
                )
                .size(80.dp)
                .graphicsLayer {
                    alpha = fingerAlpha.value
                    scaleX = circleScale
                    scaleY = circleScale
                }
        )
        Image(
            painter = painterResource(id = HomeDrawableIds.home_interactive_story_guide_hand),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .offset(
                    x = touchXDp - FenbeLixSwipeGuideHandTouchOffsetX,
                    y = touchYDp - FenbeLixSwipeGuideHandTouchOffsetY
                )
                .size(FenbeLixSwipeGuideHandSize)
                .graphicsLayer {
                    alpha = fingerAlpha.value
                    scaleX = handScale
                    scaleY = handScale
                    rotationZ =
                        swipeProgress.value * INTERACTIVE_STORY_SWIPE_GUIDE_HAND_ROTATION_DELTA + INTERACTIVE_STORY_SWIPE_GUIDE_HAND_START_ROTATION
                    // The pivot fractions are 26.8/104 ≈ 0.258 and 22.8/104 ≈ 0.219, so rotation
                    // and scale turn about the fingertip and it stays on the touch point.
                    transformOrigin = TransformOrigin(
                        FenbeLixSwipeGuideHandTouchOffsetX / FenbeLixSwipeGuideHandSize,
                        FenbeLixSwipeGuideHandTouchOffsetY / FenbeLixSwipeGuideHandSize
                    )
                }
        )
    }
}

// 滑动轨迹
@Composable
private fun SwipeTrail(
    modifier: Modifier = Modifier
) {
    // The gradient spans the trail's own height, strongest under the fingertip and fading to
    // transparent at the tail.
    val brush = Brush.verticalGradient(
        0.0f to AppTheme.colors.renderOwnerContent.copy(alpha = 0.78f),
        0.30f to AppTheme.colors.renderOwnerContent.copy(alpha = 0.62f),
        0.62f to AppTheme.colors.renderOwnerContent.copy(alpha = 0.34f),
        0.84f to AppTheme.colors.renderOwnerContent.copy(alpha = 0.12f),
        1.0f to AppTheme.colors.transparent,
    )
    Canvas(modifier = modifier) {
        // Rounded top cap, then narrowing towards the bottom
        val halfWidth = size.width / 2f
        val path = Path()
        // For a 20px-wide trail: start at (0,10), arc over the 20×20 square from 180° through the
        // top to (20,10), then run down to (18,h) and (2,h) before closing.
        path.moveTo(0f, halfWidth)
        path.arcTo(Rect(0f, 0f, size.width, size.width), 180f, 180f, false)
        path.lineTo(size.width * 0.9f, size.height)
        path.lineTo(size.width * 0.1f, size.height)
        path.close()
        drawPath(path, brush)
    }
}
