/*
 * Draws the onboarding screen's layers from the live state of an OnboardingAnimator: rounded image
 * cards, a square backdrop bitmap centred on the focus area, and a curved stroke that draws
 * partway along its length. Each composable reads the animator's state values while it composes or
 * draws, so it redraws when the animator updates them. Design-space sizes are divided by the
 * caller's scale, or mapped to the view through DesignScaler.
 */
package onboarding

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.callelor.moment.home.HomeFontIds
import com.callelor.moment.home.HomeRawIds
import kert.AppTheme
import app.geometry.DesignScaler
import app.animation2.AnimationConstants
import app.animation2.OnboardingAnimator
import app.cardstack.BreathingOffset
import kotlin.math.ceil

private val BangFontFamily = FontFamily(Font(HomeFontIds.bangfontwanku))
internal val frame9VideoRawIds = listOf(HomeRawIds.onboarding_card_1, HomeRawIds.onboarding_card_2, HomeRawIds.onboarding_card_3)

@Composable
internal fun CardLayer(
    animator: OnboardingAnimator,
    images: List<ImageBitmap>,
    scale: Float
) {
    val coordSystemSize = 900f / scale
    val cards = animator.cards
    val overlays = animator.cardOverlays

    // Cards are visited in list order, but zIndex(card.zPosition) sets the stacking, so list order
    // does not decide which card is on top.
    for (i in cards.indices) {
        val card = cards[i]
        // Fully transparent cards are skipped, and so is a card with no image at the same index;
        // images shorter than cards just hides the extra cards.
        if (card.alpha <= 0f) continue

        val image = images.getOrNull(i) ?: continue
        // A card with no matching overlay entry gets a default BreathingOffset instead of failing
        // the lookup.
        val overlay = overlays.getOrElse(i) { BreathingOffset() }
        val cornerRadius = if (i == animator.focusedCardIndex.intValue) {
            animator.textSize.floatValue
        } else {
            16f
        }

        // Keying by index keeps each card's composition tied to its position when earlier cards
        // are skipped.
        key(i) {
            Box(
                modifier = Modifier
                    .zIndex(card.zPosition)
                    .graphicsLayer {
                        alpha = card.alpha
                    }
                    .size(
                        width = card.size.width.dp / scale,
                        height = card.size.height.dp / scale
                    )
                    .clip(RoundedCornerShape(cornerRadius.dp))
                    .border(0.8.dp, AppTheme.colors.scrim.copy(alpha = 0.42f), RoundedCornerShape(cornerRadius.dp))
            ) {
                Image(
                    bitmap = image,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The scrim tint only composes when the card's overlayAlpha is above zero.
                if (card.overlayAlpha > 0f) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(AppTheme.colors.scrim.copy(alpha = card.overlayAlpha))
                    )
                }
            }
        }
    }
}

@Composable
internal fun BackdropBlurLayer(
    animator: OnboardingAnimator,
    scale : Float,
    bitmap: Bitmap
) {
    val focusRect = animator.focusRect.value
    val viewWidth = animator.viewWidth.floatValue
    val penRect = AnimationConstants.frame5BackdropPenRect
    // Worked example: if the pen rect's larger side is 350, scaleWidth is (350 + 2 * 175) / 350 =
    // 2, so the backdrop is twice the focus rect's larger side.
    val strokeRadius = ceil(175.0).toFloat()
    val penInkWidth = maxOf(penRect.right - penRect.left, penRect.bottom - penRect.top)
    val scaleWidth = (penInkWidth + 2f * strokeRadius) / penInkWidth
    val baseWidth = maxOf(focusRect.right - focusRect.left, focusRect.bottom - focusRect.top)
    val width = baseWidth * scaleWidth
    val centerY = focusRect.top + (focusRect.bottom - focusRect.top) / 2f
    // The square is centred horizontally on the view, not on the focus rect, and vertically on the
    // focus rect's centre.
    val left = viewWidth / 2f - width / 2f
    val top = centerY - width / 2f

    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                alpha = animator.backdropAlpha.floatValue
            }
    ) {
        // A null source rect draws the whole bitmap, stretched into the square, so a non-square
        // bitmap is distorted.
        drawContext.canvas.nativeCanvas.drawBitmap(bitmap, null, RectF(left, top, left + width, top + width), null)
    }
}
@Composable
internal fun ArcCanvas(
    animator: OnboardingAnimator,
    scale: Float
) {
    val viewWidth = animator.viewWidth.floatValue
    val viewHeight = animator.viewHeight.floatValue
    // The path and its measure are rebuilt only when the view size changes, not on every frame.
    val arcInfo = remember(viewWidth, viewHeight) {
        val rect = DesignScaler.scaleRect(AnimationConstants.frame6ArcPenRect, viewWidth, viewHeight)
        val arcW = (rect.right - rect.left).toFloat()
        val arcH = (rect.bottom - rect.top).toFloat()
        val path = Path().apply {
            // The curve starts at the rect's bottom-left corner and ends at its top-right corner,
            // with control points placed as fractions of the rect's width and height.
            moveTo(rect.left.toFloat(), rect.top.toFloat() + arcH)
            cubicTo(
                rect.left + 2.16667f * arcW / 7f, rect.top + 7.66667f * arcH / 8.5f,
                6.6f * arcW / 7f + rect.left, rect.top + arcH * 4.8f / 8.5f,
                rect.left + arcW, rect.top.toFloat()
            )
        }
        val pm = android.graphics.PathMeasure(path, false)
        Triple(path, pm, pm.length)
    }
    val (_, pathMeasure, arcLength) = arcInfo
    val arcPaint = remember(viewWidth, viewHeight) {
        val scaleFactor = DesignScaler.scaleFactor(viewWidth, viewHeight)
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f * scaleFactor
            strokeCap = Paint.Cap.ROUND
            color = android.graphics.Color.BLACK
            isAntiAlias = true
        }
    }
    // One Path is reused for every frame to avoid allocating during drawing.
    val tempPath = remember { Path() }

    Canvas(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Reset is needed because getSegment appends to the path; without it, earlier segments
        // would pile up.
        tempPath.reset()
        // The drawn length is arcLength times zoomLevel, so 0.5 draws the first half of the curve,
        // measured from the bottom-left start.
        pathMeasure.getSegment(0f, arcLength * animator.zoomLevel.floatValue, tempPath, true)
        // Paint alpha takes 0..255; shakeX 1.0 gives 255 and 0.5 gives 127.
        arcPaint.alpha = (255 * animator.shakeX.floatValue).toInt()
        drawContext.canvas.nativeCanvas.drawPath(tempPath, arcPaint)
    }
}
