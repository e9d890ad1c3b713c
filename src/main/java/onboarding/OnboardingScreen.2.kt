package onboarding

import android.graphics.Bitmap
import android.graphics.Paint
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp
import app.animation2.AnimationConstants
import app.animation2.OnboardingAnimator
import app.geometry.DesignScaler

/*
 * The Frame 9 fluid-blob overlay: builds the animated blob drivers, places each blob
 * over its card and draws the blob bitmaps onto the canvas.
 */
abstract class OnboardingScreen {

    private data class BlobAnim(val driftX: Float, val driftY: Float, val scale: Float, val alpha: Float)

    @Composable
    private fun Frame9FluidOverlay(
        anim: OnboardingAnimator,
        density: Float,
        bitmaps: List<Bitmap>
    ) {
        val cw = anim.viewWidth.floatValue
        val ch = anim.viewHeight.floatValue
        val transPen = AnimationConstants.frame9TransitionCardPenRect
        val overlayPx = DesignScaler.scaleRect(transPen, cw, ch)
        val infinite = rememberInfiniteTransition(label = "fluid")

        /**
         * The values are read during composition, so this composable recomposes on every animation
         * frame.
         */
        val blobs = (0 until 4).map { i ->
            val driftX = AnimationConstants.fluidBlobDriftX[i]
            val driftY = AnimationConstants.fluidBlobDriftY[i]
            // Periods grow per blob (3800 ms for blob 0, 5060 ms for blob 3). Each property also
            // uses its own multiple, so the cycles seldom line up.
            val driftMs = (1000 * (3.8f + i * 0.42f)).toInt()
            val alpha0 = AnimationConstants.fluidBlobColors[i].alpha
            BlobAnim(
                driftX = infinite.animateFloat(
                    initialValue = -driftX,
                    targetValue = driftX,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = driftMs, easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "blobDriftX$i"
                ).value,
                driftY = infinite.animateFloat(
                    initialValue = -driftY,
                    targetValue = driftY,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = (driftMs * 1.08f).toInt(), easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "blobDriftY$i"
                ).value,
                scale = infinite.animateFloat(
                    initialValue = 0.97f,
                    targetValue = 1.04f + 0.01f * i,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = (driftMs * 0.92f).toInt(), easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "blobScale$i"
                ).value,
                alpha = infinite.animateFloat(
                    initialValue = alpha0 * 0.88f,
                    targetValue = (alpha0 * 1.08f).coerceAtMost(1f),
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = (driftMs * 0.86f).toInt(), easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "blobAlpha$i"
                ).value
            )
        }

        Box(
            modifier = Modifier
                .graphicsLayer { applyOverlayLayer(overlayPx, anim, this) }
                .size(
                    width = (overlayPx.width / density).dp,
                    height = (overlayPx.height / density).dp
                )
                .clip(RoundedCornerShape(32f))
                .background(AnimationConstants.fluidContainerColor),
            contentAlignment = Alignment.TopStart
        ) {
            Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = { drawFluidOverlay(bitmaps, blobs, overlayPx, density, this) }
            )
        }
    }

    private fun applyOverlayLayer(
        overlayPx: Rect,
        anim: OnboardingAnimator,
        layer: androidx.compose.ui.graphics.GraphicsLayerScope
    ) {
        layer.translationX = overlayPx.left
        layer.translationY = overlayPx.top
        layer.alpha = anim.cardZoom.floatValue
    }

    private fun drawFluidOverlay(
        bitmaps: List<Bitmap>,
        blobs: List<BlobAnim>,
        overlayPx: Rect,
        density: Float,
        drawScope: DrawScope
    ) {
        val cardSize = AnimationConstants.frame9CardInnerSize
        // Blobs always holds 4 entries. With fewer bitmaps, only that many blobs are drawn, and
        // the card rects and blur radii need at least n entries.
        val n = minOf(4, bitmaps.size)

        for (i in 0 until n) {
            val cardPen = AnimationConstants.frame9CardPenRects[i]
            val stop = blobs[i]
            val src = bitmaps[i]

            val baseW = cardPen.width * overlayPx.width
            val baseH = cardPen.height * overlayPx.height
            // Card pen rects are fractions of the overlay, so they are multiplied by its pixel
            // size.
            val centerX = cardPen.left * overlayPx.width + baseW / 2f
            val centerY = cardPen.top * overlayPx.height + baseH / 2f
            // Drift is in dp and becomes pixels through density.
            val translateX = centerX + stop.driftX * density
            val translateY = centerY + stop.driftY * density
            val blur = AnimationConstants.fluidBlobBlurRadii[i] * 0.8f
            // The blur padding is ceil(blur) * 2 in card design units, converted to overlay
            // pixels. For example, a radius of 10 gives 8, so 16 units are added; with an overlay
            // twice the card's inner width, that is 32 px.
            val blurW = baseW + (kotlin.math.ceil(blur) * 2f) * (overlayPx.width / cardSize.width)
            val blurH = baseH + (kotlin.math.ceil(blur) * 2f) * (overlayPx.height / cardSize.height)
            val sx = blurW / src.width
            val sy = blurH / src.height

            // Each blob gets its own save/restore pair, so one blob's translate and scale never
            // carry over to the next.
            drawScope.drawContext.canvas.nativeCanvas.save()
            drawScope.drawContext.canvas.nativeCanvas.translate(translateX, translateY)
            // Scale comes after translate, so it does not move the center. stop.scale pulses the
            // blob around its padded size.
            drawScope.drawContext.canvas.nativeCanvas.scale(sx * stop.scale, sy * stop.scale)

            val fade = stop.alpha
            val paint = Paint().apply {
                alpha = (fade * 255).toInt()
                isFilterBitmap = true
            }

            // Drawing at minus half the size puts the bitmap's center on the translated origin, so
            // the scale above grows it about the blob center.
            drawScope.drawContext.canvas.nativeCanvas.drawBitmap(
                src,
                -src.width / 2f,
                -src.height / 2f,
                paint
            )
            drawScope.drawContext.canvas.nativeCanvas.restore()
        }
    }

}
