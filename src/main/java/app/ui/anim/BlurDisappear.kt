package app.ui.anim

import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Draws [content] through an off-screen graphics layer whose alpha and vertical offset are
 * animated when [visible] changes.
 *
 * On API 31+ a second, blurred recording of the same content (the glow) is drawn on top of it
 * while its alpha is above zero. On API < 31 the blur leg is omitted.
 */
private val BLUR_HALO_PADDING = 48.dp // extra space around layer for shadow

@Composable
fun BlurDisappear(
	visible: Boolean,
	modifier: Modifier = Modifier,
	onClick: () -> Unit = {},
	content: @Composable () -> Unit,
) {
	val density = LocalDensity.current
	val slidePx = with(density) { 6.dp.toPx() } // slide distance of the content
	// Rounded to whole pixels so the layer size and the translate offsets match exactly. At
	// density 2.0 this is 96 px, so a 100x40 box records a 292x232 layer.
	val halo = with(density) { BLUR_HALO_PADDING.toPx().roundToInt() } // pixels for inflation
	val blurRadius = with(density) { 16.dp.toPx() } // glow blur radius

	val visibleAlpha = remember { Animatable(if (visible) 1f else 0f) } // content fade
	val contentSlideY = remember { Animatable(if (visible) 0f else -slidePx) } // Y axis: 0 = settled, -6dp = slid up
	val contentOffsetY = remember { Animatable(0f) } // glow alpha
	val blurScale = remember { Animatable(1f) } // glow scale

	// rememberUpdatedState: LaunchedEffect(visible) keeps running even if a
	// caller passes a fresh onClick lambda on every recomposition.
	val currentOnClick = rememberUpdatedState(onClick)
	val hoverState = remember { mutableStateOf(visible) }

	// A change of visible cancels the running coroutine and starts a new one from the Animatables'
	// current values.
	LaunchedEffect(visible) {
		BlurDisappearAnimation(
			expanded = visible,
			opacity = visibleAlpha,
			offset = contentSlideY,
			scale = contentOffsetY,
			alpha = blurScale,
			distance = slidePx,
			visibleState = hoverState,
			onFinished = currentOnClick,
		)
	}

	// drawPadded translates this recording scope by [offset] before drawing the content of
	// [contentScope], then restores it in a finally block.
	fun DrawScope.drawPadded(offset: Float, contentScope: ContentDrawScope) {
		drawContext.transform.translate(offset, offset)
		try {
			contentScope.drawContent()
		} finally {
			drawContext.transform.translate(-offset, -offset)
		}
	}

	// BlurEffect needs RenderEffect support, which starts at API 31.
	val blurSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
	val contentLayer = rememberGraphicsLayer() // draw scope content
	val blurLayer = rememberGraphicsLayer() // draw blur shadow content

	Box(
		modifier = modifier
			.drawWithContent {
				// The box size is truncated to whole pixels before the halo is added on both
				// sides.
				val offsetPx = halo
				val offsetFloat = offsetPx.toFloat()
				// record at halo-expanded size so the content is not clipped to its own bounds
				val layerSize = IntSize(
					width = (size.width.toInt() + offsetPx * 2),
					height = (size.height.toInt() + offsetPx * 2),
				)
				// Reading Animatable values inside the draw block redraws on each frame without
				// recomposing.
				val showBlur = blurSupported && contentOffsetY.value > 0f // Android 12+ blur effect guard to avoid unnecessary work when not visible

				contentLayer.record(layerSize) {
					drawPadded(offsetFloat, this@drawWithContent)
				}
				// only record the blur leg when it can actually be drawn — the playback block
				// below is gated the same way
				if (showBlur) {
					blurLayer.record(layerSize) { drawPadded(offsetFloat, this@drawWithContent) }
				}

				// Shift back by the halo so the padded layers line up with the original bounds.
				drawContext.transform.translate(-offsetFloat, -offsetFloat)
				try {
					// Content side
					contentLayer.alpha = visibleAlpha.value
					contentLayer.translationY = contentSlideY.value
					// Content is drawn first so the glow lands on top of it.
					drawLayer(contentLayer)
					// Glow side: skipped entirely when invisible.
					if (showBlur) {
						// Decal leaves pixels outside the layer transparent. The 48dp halo is
						// three times the 16dp radius, which leaves room for the blur to spread.
						blurLayer.renderEffect = BlurEffect(/* radiusX = */ blurRadius, /* radiusY = */ blurRadius, edgeTreatment = TileMode.Decal)
						blurLayer.alpha = contentOffsetY.value
						// The layer scales about its center, which is also the content's center
						// because the halo is equal on all sides.
						blurLayer.scaleX = blurScale.value
						blurLayer.scaleY = blurScale.value
						drawLayer(blurLayer)
					}
				} finally {
					// Undo the halo shift even if drawing throws.
					drawContext.transform.translate(offsetFloat, offsetFloat)
				}
			},
	) { content() }
}
