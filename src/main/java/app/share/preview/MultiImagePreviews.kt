/*
 * Draws a preview of up to three story images as overlapping portrait cards fanned from left to
 * right, and hands that drawing to SelectablePreviewFrame as its frame modifier.
 * MultiImagePreviewSection builds Coil painters and pixel sizes. During each draw pass,
 * drawOverlappingCards paints the cards and calls drawCardShadow for every card after the first.
 * Two remembered Path objects are shared by the clip, border and shadow steps, and each is reset
 * before use.
 */
package app.share.preview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import app.color.AppColorPalette
import kert.AppTheme
import kotlin.math.max
import pec.SelectablePreviewFrame

@Composable
fun MultiImagePreviewSection(
    story: BaseStory,
    count: Int,
    selected: Boolean,
    cornerRadius: Dp,
    contentRadius: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val previewImages = story.images.take(3)
    val painters: List<Painter> = previewImages.mapNotNull { image ->
        val url = image.url ?: return@mapNotNull null
        val properUrl = OssUrlUtils.toDownloadUrl(url) ?: return@mapNotNull null
        rememberAsyncImagePainter(
            model = ImageRequest.Builder(context)
                .data(properUrl)
                .crossfade(true)
                .build()
        )
    }
    val shadowColor = AppTheme.colors.shadow
    val cardBorderColor = AppTheme.colors.border
    val density = LocalDensity.current
    val radiusPx = remember(contentRadius, density) {
        with(density) { contentRadius.toPx() }
    }
    val shadowRadiusPx = remember(density) {
        with(density) { 24.dp.toPx() }
    }
    val borderStrokePx = remember(density) {
        with(density) { 1.dp.toPx() }
    }
    // These paths are reused on every draw pass: drawOverlappingCards resets and refills them for
    // each card instead of allocating new ones.
    val clipPath = remember { Path() }
    val borderPath = remember { Path() }
    val previewBoxModifier = Modifier.drawWithContent {
        drawContent()
        drawOverlappingCards(
            painters = painters,
            cornerRadiusPx = radiusPx,
            shadowRadiusPx = shadowRadiusPx,
            shadowColor = shadowColor,
            borderStrokePx = borderStrokePx,
            borderColor = cardBorderColor,
            clipPath = clipPath,
            borderPath = borderPath
        )
    }

    SelectablePreviewFrame(
        modifier = modifier,
        frameModifier = previewBoxModifier,
        label = stringResource(R.string.home_save_image_count, count),
        selected = selected,
        cornerRadius = cornerRadius,
        shapeRadius = contentRadius,
        testTag = "share_save_multi_image_option",
        onClick = onClick
    )
}

/**
 * Paints a gradient band from shadowColor to transparent, shadowRadiusPx wide and the full card
 * height. It is called inside the translation to card index, so its x values are card-local.
 */
private fun DrawScope.drawCardShadow(
    slotSpacing: Float,
    index: Int,
    cardWidth: Float,
    cardHeight: Float,
    shadowRadiusPx: Float,
    shadowColor: Color,
    path: Path
) {
    // Shadow sits just left of the right edge of the card lying on top of this one.
    val shadowCenterX = (index - 1) * slotSpacing + cardWidth - index * slotSpacing - shadowRadiusPx * 0.25f
    val shadowLeft = shadowCenterX - shadowRadiusPx / 2f
    val shadowRight = shadowCenterX + shadowRadiusPx / 2f
    if (shadowRight > shadowLeft) {
        val shadowBrush = Brush.horizontalGradient(
            colors = listOf(shadowColor, AppColorPalette.transparent),
            startX = shadowLeft,
            endX = shadowRight
        )
        path.reset()
        path.addRoundRect(
            RoundRect(
                left = shadowLeft,
                top = 0f,
                right = shadowRight,
                bottom = cardHeight
            )
        )
        drawPath(
            path = path,
            brush = shadowBrush
        )
    }
}

private fun DrawScope.drawOverlappingCards(
    painters: List<Painter>,
    cornerRadiusPx: Float,
    shadowRadiusPx: Float,
    shadowColor: Color,
    borderStrokePx: Float,
    borderColor: Color,
    clipPath: Path,
    borderPath: Path
) {
    if (painters.isEmpty() || size.width <= 0f || size.height <= 0f) return
    val count = painters.size
    // Each card takes the full height at a 9:16 width. A 200x160 box gives 90x160 cards, and with
    // three painters the spacing is (200-90)/2 = 55, so the cards start at 0, 55 and 110.
    val cardWidth = size.height * (9f / 16f)
    val cardHeight = size.height
    if (cardWidth <= 0f || cardHeight <= 0f) return
    // Cards are spread evenly so that the last one ends at the right edge.
    val slotSpacing = if (count > 1) (size.width - cardWidth) / (count - 1) else 0f

    // Painting runs from the last card to the first, so index 0, the leftmost, ends up on top.
    // index recovers the card's position in painters from the reversed counter.
    painters.asReversed().forEachIndexed { drawIndex, painter ->
        val index = painters.lastIndex - drawIndex
        val intrinsicWidth = painter.intrinsicSize.width
        val intrinsicHeight = painter.intrinsicSize.height
        // A painter with no usable intrinsic size, such as Unspecified whose parts are not finite,
        // or a zero size, is skipped for this pass: no image, border or shadow is drawn for that
        // card.
        if (
            !intrinsicWidth.isFinite() ||
            !intrinsicHeight.isFinite() ||
            intrinsicWidth <= 0f ||
            intrinsicHeight <= 0f
        ) {
            return@forEachIndexed
        }
        // This is center-crop scaling, where the larger ratio makes the image cover the card. A
        // 1000x1000 image on a 90x160 card scales by 0.16 to 160x160, so overflowX is 35 and the
        // image shifts 35 px left to stay centered.
        val scale = maxOf(cardWidth / intrinsicWidth, cardHeight / intrinsicHeight)
        val scaledWidth = intrinsicWidth * scale
        val scaledHeight = intrinsicHeight * scale
        if (!scaledHeight.isFinite() || scaledHeight <= 0f) return@forEachIndexed
        val overflowX = if (scaledWidth > cardWidth) (scaledWidth - cardWidth) / 2f else 0f
        val overflowY = if (scaledHeight > cardHeight) (scaledHeight - cardHeight) / 2f else 0f
        val left = index * slotSpacing

        translate(left = left, top = 0f) {
            clipPath.reset()
            clipPath.addRoundRect(
                RoundRect(
                    left = 0f,
                    top = 0f,
                    right = cardWidth,
                    bottom = cardHeight,
                    cornerRadius = CornerRadius(cornerRadiusPx)
                )
            )
            // Only the image and the border are clipped to the rounded card; the shadow is drawn
            // afterwards, outside this clip.
            clipPath(clipPath) {
                translate(left = -overflowX, top = -overflowY) {
                    with(painter) {
                        draw(size = Size(width = scaledWidth, height = scaledHeight))
                    }
                }
                // Card drawIndex 0 is the rightmost card, painted first at the bottom of the
                // stack, and it gets no border. Every card laid over another one gets a border.
                if (drawIndex > 0) {
                    borderPath.reset()
                    // The border is inset by the stroke width so the centered stroke stays inside
                    // the clip. Its corner radius shrinks to match, floored at zero.
                    borderPath.addRoundRect(
                        RoundRect(
                            left = borderStrokePx,
                            top = borderStrokePx,
                            right = cardWidth - borderStrokePx,
                            bottom = cardHeight - borderStrokePx,
                            cornerRadius = CornerRadius(max(0f, cornerRadiusPx - borderStrokePx))
                        )
                    )
                    drawPath(
                        path = borderPath,
                        color = borderColor,
                        style = Stroke(width = borderStrokePx)
                    )
                }
            }

            // The shadow lies on card index along the right edge of card index-1, which is painted
            // next. In the example above, card 1 covers up to 145, leaving 12 px of the fading
            // band visible. Card 0 has no card above it and gets no shadow.
            if (index > 0 && shadowRadiusPx > 0f) {
                drawCardShadow(
                    slotSpacing = slotSpacing,
                    index = index,
                    cardWidth = cardWidth,
                    cardHeight = cardHeight,
                    shadowRadiusPx = shadowRadiusPx,
                    shadowColor = shadowColor,
                    path = borderPath
                )
            }
        }
    }
}
