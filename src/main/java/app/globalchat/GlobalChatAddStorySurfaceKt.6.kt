package app.globalchat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import app.zendario.keys.BottomCardHeightParams
import app.zendario.keys.TopCardLayoutParams

// Bottom slot of the image add-story content: full width, drawn over a gradient
// that fades from transparent to the base colour, then padded for the navigation bar and IME.
@Composable
private fun imageAddStoryContentBody(
    content: @Composable (Modifier) -> Unit,
    coverHeightPx: Float,
    baseFar: Color,
) {
    // The gradient is drawn before the insets padding, so it fills the area under the navigation
    // bar and IME as well.
    content(
        Modifier
            .fillMaxWidth()
            .drawWithCache {
                val h = size.height
                // Fraction of the height where the solid colour begins; the bottom coverHeightPx stays solid
                val cover = if (h > 0f) ((h - coverHeightPx) / h).coerceIn(0f, 1f) else 1f
                // Example: h = 400 and coverHeightPx = 100 give cover = 0.75, so the top fades and
                // the bottom 100 px stay solid. If coverHeightPx is at least h, it is solid
                // throughout.
                val brush = Brush.verticalGradient(
                    0f to Color.Transparent,
                    cover to baseFar,
                    1f to baseFar,
                )
                // The brush is rebuilt only when the size changes and is reused on every draw.
                onDrawBehind {
                    drawRect(brush = brush)
                }
            }
            .navigationBarsPadding()
            .imePadding()
    )
}

// Slides the content down by the remaining part of the progress (0 = fully shifted, 1 = in place).
private fun Modifier.imageAddStoryTranslation(
    slideDistancePx: Float,
    progress: State<Float>,
): Modifier = graphicsLayer {
    // Example: progress 0.25 and slide 200 give 150 px down. Reading the state here updates only
    // the layer, without recomposing.
    translationY = (1f - progress.value) * slideDistancePx
}

private fun readTopCardLayoutParams(state: MutableState<TopCardLayoutParams>): TopCardLayoutParams =
    state.value

private fun writeTopCardLayoutParams(state: MutableState<TopCardLayoutParams>, value: TopCardLayoutParams) {
    state.value = value
}

private fun readBottomCardHeightParams(state: MutableState<BottomCardHeightParams>): BottomCardHeightParams =
    state.value
