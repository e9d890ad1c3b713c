/*
 * Draws an onboarding progress bar: a rounded track whose gradient fill is measured to the
 * fraction returned by the progress lambda, plus a finish icon at the bar's end. The lambda is
 * read through rememberUpdatedState in both a derivedStateOf completion flag and the fill's layout
 * block. If the lambda reads snapshot state, the fill can follow it through layout alone, while
 * composition reacts only when the flag flips. Each flip restarts a LaunchedEffect that drives two
 * Animatables feeding only the icon's graphicsLayer.
 */
package brarotia.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.color.AppColorPalette
import com.callelor.moment.home.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.onboarding.BoardingAnimDefaults
import kert.AppTheme
import kotlin.math.roundToInt

/**
 * Pill-shaped progress track whose gradient fill is as wide as the current [progress]
 * (clamped to 0..1) of the track width.
 *
 * A finish icon sits at the end of the bar; its alpha and scale are animated
 * whenever the progress reaches or leaves 1.
 */
@Composable
fun BoardingProgressBar(
    progress: () -> Float,
    modifier: Modifier = Modifier,
    startPadding: Dp = 24.dp,
    endPadding: Dp = 13.dp,
    finishEndPadding: Dp = 11.dp,
) {
    // Holds the newest lambda so the derivedStateOf and layout block, each created once, never
    // call a stale one.
    val currentProgress = rememberUpdatedState(progress)
    val Complete by remember {
        // Any value of 1 or more counts as complete, so 1.2 marks completion even though the fill
        // clamps at full width.
        derivedStateOf { currentProgress.value() >= 1f }
    }
    // Icon starts hidden at alpha 0 and scale 0.8, the same values the not-complete branch snaps
    // back to.
    val fillAlpha = remember { Animatable(0f) }
    val fillEdgeX = remember { Animatable(0.8f) }

    // Keyed on the flag, so dropping below 1 during the spring or hold cancels that run and the
    // else branch resets the icon.
    LaunchedEffect(Complete) {
        launch {
            if (Complete) {
                // Animate fill toward full
                fillAlpha.snapTo(1f)
                // Suspends until the spring settles, so the hold delay counts from full scale.
                fillEdgeX.animateTo(1f, BoardingAnimDefaults.progressFillSpring)
                // After the fill is fully extended and holding, fade out completely
                delay(BoardingAnimDefaults.fillHoldDurationMs.toLong())
                // Once faded, the icon stays hidden while progress stays complete; it reappears
                // only after progress drops below 1 and reaches it again.
                fillAlpha.animateTo(0f, tween(BoardingAnimDefaults.fillFadeOutDurationMs))
            } else {
                // Also runs on first composition when progress starts below 1, which leaves the
                // initial values unchanged.
                fillAlpha.snapTo(0f)
                fillEdgeX.snapTo(0.8f)
            }
        }

    }


    Box(
        Modifier
            .padding(start = startPadding, end = endPadding)
            .fillMaxWidth()
            .height(BoardingAnimDefaults.ProgressBarHeight)
            .then(modifier),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // Track, with the fill anchored at its start
        Box(
            Modifier
                .padding(start = 0.dp, end = finishEndPadding)
                .fillMaxWidth()
                .height(16.dp)
                .clip(CircleShape)
                .background(AppTheme.colors.aPlatinum)
                .background(AppTheme.colors.aRaspberry),
        ) {
            Box(
                Modifier
                    .layout { measurable, constraints ->
                        val widthPx = constraints.maxWidth
                        // Read in the measure phase and clamped; for example, a 300px track at
                        // 0.42 gives 126px, and a negative value gives zero width.
                        val fillFraction = currentProgress.value().coerceIn(0f, 1f)
                        val filledWidthPx = (widthPx * fillFraction).roundToInt()
                        // Fixed constraints force the fill to exactly that width and the full
                        // track height, whatever its own content wants.
                        val placeable = measurable.measure(
                            Constraints.fixed(
                                width = filledWidthPx,
                                height = constraints.maxHeight,
                            ),
                        )
                        layout(filledWidthPx, constraints.maxHeight) {
                            // Placed at the origin so the fill grows from the track's start edge.
                            placeable.place(0, 0)
                        }
                    }
                    .clip(CircleShape)
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                AppTheme.colors.progressGradientStart,
                                AppColorPalette.braroTiaProgressEnd,
                            ),
                        ),
                    )
                    .border(
                        1.dp,
                        AppTheme.colors.aPlatinum,
                        CircleShape,
                    ),
            )
        }

        // Finish icon, faded and scaled by the completion animation
        Image(
            painter = painterResource(R.drawable.home_icon_login_boarding_finish),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(BoardingAnimDefaults.ProgressBarHeight)
                .graphicsLayer {
                    // These values are read in the graphics layer, so animation frames redraw the
                    // icon without recomposing it.
                    alpha = fillAlpha.value
                    scaleX = fillEdgeX.value
                    scaleY = fillEdgeX.value
                },
            contentScale = ContentScale.Fit,
        )
    }
}
