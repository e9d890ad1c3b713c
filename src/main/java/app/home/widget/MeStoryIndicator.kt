package app.home.widget

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * The dot on the "me" tab that marks a story of the user's own: a [color] dot in a [background]
 * ring, slowly pulsing between full and faded.
 */
@Composable
fun MeStoryIndicator(
    color: Color,
    background: Color,
    modifier: Modifier = Modifier,
) {
    val transition = rememberInfiniteTransition(label = "me_story_indicator")
    val alpha = transition.animateFloat(
        initialValue = 1f,
        targetValue = 0.4f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 800), RepeatMode.Reverse),
        label = "me_story_alpha",
    )
    Box(
        modifier = modifier
            .size(10.dp)
            // Read inside the layer block, so the pulse redraws without recomposing.
            .graphicsLayer { applyStoryAlpha(alpha, this) }
            .background(background, CircleShape)
            .padding(2.dp)
            .background(color, CircleShape)
    )
}

internal fun applyStoryAlpha(alpha: State<Float>, scope: GraphicsLayerScope) {
    scope.alpha = alpha.value
}
