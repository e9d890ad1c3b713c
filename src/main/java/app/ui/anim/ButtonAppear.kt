package app.ui.anim

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/** Applies visible-state graphics-layer values from animateFloatAsState inputs. */
private fun applyButtonAppear(
	alpha: State<Float>,
	scale: State<Float>,
	translateY: State<Float>,
	scope: GraphicsLayerScope,
) {
	scope.alpha = alpha.value
	scope.scaleX = scale.value
	scope.scaleY = scale.value
	scope.translationY = translateY.value
}

/**
 * In-place appear animation. Fades the layer's alpha 0 -> 1 over a 420 ms tween and
 * simultaneously springs scale `0.88 -> 1` and translationY `+12dp -> 0`; the same values
 * animate back when [visible] becomes false.
 *
 * Alpha uses a tween, scale and translationY share one spring.
 */
@Composable
fun Modifier.buttonAppear(visible: Boolean): Modifier {
	// A positive value pushes the hidden button down by 12dp.
	val dropPx = with(LocalDensity.current) { 12.dp.toPx() }
	// Scale and translationY share one spring, so they settle together. A damping ratio below 1
	// gives a slight overshoot.
	val spring = spring<Float>(dampingRatio = 0.79f, stiffness = 400f)
	val alpha = animateFloatAsState(
		targetValue = if (visible) 1f else 0f,
		animationSpec = tween(durationMillis = 420),
		label = "btn_alpha",
	)
	val scale = animateFloatAsState(
		targetValue = if (visible) 1f else 0.88f,
		animationSpec = spring,
		label = "btn_scale",
	)
	val translateY = animateFloatAsState(
		targetValue = if (visible) 0f else dropPx,
		animationSpec = spring,
		label = "btn_translateY",
	)

	// States are read only inside the layer block, so value changes update the layer without
	// recomposing.
	return graphicsLayer {
		applyButtonAppear(alpha, scale, translateY, this)
	}
}
