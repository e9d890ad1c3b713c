/*
 * Draws a loading placeholder: a clipped area filled with the theme's placeholder colour, with a
 * gradient band sliding across it from the left, over and over. An infinite transition animates a
 * pixel value, and density converts it to dp to offset the band each frame.
 */
package feed.widget

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import kert.AppTheme

/**
 * Sets both the band's width and most of its travel distance.
 */
private val SHIMMER_WIDTH = 200.dp

/**
 * radius only lengthens the sweep. With 16.dp at density 2, x runs from 0 to 432px (216dp). Each
 * cycle waits 100 ms, sweeps for 700 ms, then jumps back to 0.
 */
@Composable
fun ImageLoadingCard(
    radius: Dp
) {
    val density = LocalDensity.current
    // Remembered, so recomposition does not restart the animation.
    val transition = rememberInfiniteTransition("shimmer")
    // Sweeps the shimmer band from the left edge until it has fully passed the card
    val x = transition.animateFloat(
        initialValue = 0f,
        targetValue = with(density) {
            (SHIMMER_WIDTH + radius).toPx()
        },
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 700,
                delayMillis = 100
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_offset"
    )

    // Clipping keeps the band from drawing outside this area as it slides past the edge.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer(clip = true)
            .background(AppTheme.colors.placeholderBackground)
    ) {
        // offset comes before background, so the gradient is drawn at the shifted position.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(SHIMMER_WIDTH)
                .constrainAs(ref = createRef()) {
                    // Only the start edge is linked, so the offset moves the band right from the
                    // parent's left edge.
                    start.linkTo(parent.start)
                }
                .offset(
                    x = with(density) { x.value.toDp() },
                    y = 0.dp
                )
                .background(
                    brush = Brush.horizontalGradient(
                        colorStops = arrayOf(
                            0f to AppTheme.colors.shimmerEdge,
                            0.5f to AppTheme.colors.shimmerHighlight,
                            1f to AppTheme.colors.shimmerEdge
                        )
                    )
                )
        )
    }
}
