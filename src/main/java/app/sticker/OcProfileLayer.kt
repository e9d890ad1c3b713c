/*
 * Draws a fixed-size profile card centered at the top of the available space. The card shows a
 * tinted blurred ellipse behind a full-body image, with sticker images placed over it at stored
 * fractional positions and rotations. OcProfileLayer owns the dragged-sticker state and hands it
 * to a TapGestureHandler installed with pointerInput. While that state is non-null, the stored
 * sticker is hidden, the others fade, and StickerDragLayer and DraggedStickerLayer are composed
 * over the card. Hit testing, offset helpers and the delete-area bounds all work in card-relative
 * pixels, the same space the sticker offsets are drawn in.
 */
package app.sticker

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.callelor.moment.common.bean.user.OcDisplay
import com.callelor.moment.common.bean.user.ProfileTagLayout
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import drawable.Dimens
import feature.config.LayoutDimens
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import util.parseColor
import app.profile.OcLayoutParams
import profile.UserProfileViewModel
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Draws the dragged sticker at its live card-relative position and rotation, enlarged by
 * DRAGGED_STICKER_SCALE, with a blurred tinted copy beneath it. Nothing is drawn when the sticker
 * has no non-blank background URL.
 */
@Composable
private fun DraggedStickerLayer(
    scope: BoxScope,
    dragged: DraggedSticker,
    ocLayoutParams: OcLayoutParams
) {
    val bg = dragged.sticker.backgroundUrl?.takeIf { it.isNotBlank() } ?: return
    with(scope) {
        val sticker = @Composable {
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(bg),
                contentDescription = null,
                modifier = Modifier
                    .offset { IntOffset(dragged.currentLeftPx.roundToInt(), dragged.currentTopPx.roundToInt()) }
                    .size(ocLayoutParams.stickerSize)
                    .graphicsLayer {
                        rotationZ = dragged.currentRotation
                        scaleX = DRAGGED_STICKER_SCALE
                        scaleY = DRAGGED_STICKER_SCALE
                    },
                contentScale = ContentScale.FillBounds
            )
        }
        // This box matches the card's size and TopCenter alignment, so card-relative currentLeftPx
        // and currentTopPx land where the sticker sat on the card. Box does not clip, so the
        // sticker can still be drawn past the card edges, and zIndex lifts it above siblings at
        // the default index of zero.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .width(ocLayoutParams.ocCardWidth)
                .height(ocLayoutParams.ocCardHeight)
                .zIndex(DRAGGED_STICKER_LAYER_Z_INDEX),
            contentAlignment = Alignment.TopStart
        ) {
            // The SrcIn tint keeps only the image's alpha and fills it with the shadow color.
            // Because it shares the sticker's offset, size, rotation and scale, only the 8.dp blur
            // spills out from under the sticker.
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(bg),
                contentDescription = null,
                modifier = Modifier
                    .offset { IntOffset(dragged.currentLeftPx.roundToInt(), dragged.currentTopPx.roundToInt()) }
                    .size(ocLayoutParams.stickerSize)
                    .graphicsLayer {
                        rotationZ = dragged.currentRotation
                        scaleX = DRAGGED_STICKER_SCALE
                        scaleY = DRAGGED_STICKER_SCALE
                    }
                    .blur(8.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.shadow, BlendMode.SrcIn),
                contentScale = ContentScale.FillBounds
            )
            // Invoked after the shadow, so it draws on top of it.
            sticker()
        }
    }
}
/**
 * Draws a soft colored ellipse at the bottom of the card, behind the body image. It uses the same
 * width and height fractions as the body image so the two line up, and draws nothing when
 * themeColor is null or blank.
 */
@Composable
private fun OcPersonShadow(
    scope: BoxScope,
    themeColor: String?,
    ocLayoutParams: OcLayoutParams
) {
    val color = themeColor?.takeIf { it.isNotBlank() } ?: return
    val density = LocalDensity.current
    val bitmapWidthDp = ocLayoutParams.ocCardWidth * 0.75641024f
    val bitmapHeightDp = ocLayoutParams.ocCardHeight * 0.90737563f
    // The bitmap is rebuilt only when color, size or density changes. Each side is clamped to at
    // least 1 px because Bitmap.createBitmap rejects zero sizes.
    val ellipse = remember(color, bitmapWidthDp, bitmapHeightDp, density) {
        createBackdropEllipse(
            color = Color(parseColor(color)).copy(alpha = OC_PERSON_SHADOW_ALPHA),
            widthPx = with(density) { bitmapWidthDp.roundToPx() }.coerceAtLeast(1),
            heightPx = with(density) { bitmapHeightDp.roundToPx() }.coerceAtLeast(1),
            blurRadiusPx = with(density) { bitmapWidthDp.toPx() * OC_PERSON_SHADOW_BLUR_RADIUS_RATIO },
            density = density.density
        )
    }
    // Keyed on the bitmap, so when remember produces a new bitmap or the composable leaves, the
    // previous bitmap is recycled; bitmaps that are already recycled are skipped.
    DisposableEffect(ellipse.bitmap) {
        onDispose {
            if (!ellipse.bitmap.isRecycled) {
                ellipse.bitmap.recycle()
            }
        }
    }

    with(scope) {
        // The canvas is the ellipse size plus the total blur padding, so BottomCenter alone would
        // leave the oval's bottom padding/2 above the card bottom. The offset moves it down by
        // that amount so the blur spills below the card. Example: 20 px of padding at density 2 is
        // 10.dp, so the canvas grows 10.dp each way and shifts down 5.dp.
        Canvas(
            modifier = Modifier
                .offset(y = ellipse.padding / 2f)
                .align(Alignment.BottomCenter)
                .size(
                    width = bitmapWidthDp + ellipse.padding,
                    height = bitmapHeightDp + ellipse.padding
                )
        ) {
            // The destination rect covers the whole canvas, whose pixel size matches the bitmap up
            // to rounding, so the bitmap is drawn at about 1:1.
            drawIntoCanvas { canvas ->
                canvas.nativeCanvas.drawBitmap(
                    ellipse.bitmap,
                    null,
                    RectF(0f, 0f, size.width, size.height),
                    null
                )
            }
        }
    }
}
/**
 * Lays out the card and its gesture area, and switches between the resting and dragging
 * presentations. In list, x and y are fractions of the card size and r is a rotation in degrees;
 * display supplies the theme color and the full-body image URL.
 */
@Composable
fun OcProfileLayer(
    ocLayoutParams: OcLayoutParams,
    modifier: Modifier = Modifier,
    display: OcDisplay? = null,
    list: List<ProfileTagLayout> = emptyList(),
    viewModel: UserProfileViewModel
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current
    val ocCardWidthPx = with(density) { ocLayoutParams.ocCardWidth.toPx() }
    val ocCardHeightPx = with(density) { ocLayoutParams.ocCardHeight.toPx() }
    val stickerSizePx = with(density) { ocLayoutParams.stickerSize.toPx() }
    // This is null when no sticker is dragged. It is remembered once, so every TapGestureHandler
    // built below shares this same state object, and it needs no remember key.
    val draggedSticker = remember { mutableStateOf<DraggedSticker?>(null) }

    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        val containerWidthPx = constraints.maxWidth.toFloat()
        // Gives the card's left edge in container pixels. The card is centered, so a 1080 px
        // container and a 900 px card give 90 px.
        val cardLeftPx = (containerWidthPx - ocCardWidthPx) / 2f
        val deleteAreaBounds = calculateStickerDeleteAreaBounds(
            containerWidthPx = containerWidthPx,
            ocCardWidthPx = ocCardWidthPx,
            ocCardHeightPx = ocCardHeightPx,
            density = density
        )
        val tapGestureHandler = remember(
            cardLeftPx,
            list,
            ocCardWidthPx,
            ocCardHeightPx,
            stickerSizePx,
            hapticFeedback,
            viewModel,
            deleteAreaBounds
        ) {
            TapGestureHandler(
                cardLeftPx = cardLeftPx,
                list = list,
                ocCardWidthPx = ocCardWidthPx,
                ocCardHeightPx = ocCardHeightPx,
                stickerSizePx = stickerSizePx,
                hapticFeedback = hapticFeedback,
                viewModel = viewModel,
                draggedSticker = draggedSticker,
                deleteAreaBounds = deleteAreaBounds
            )
        }
        // During a drag the gesture box grows from the card height to the full height, so pointer
        // events below the card, where the delete area lies, still reach the handler. The
        // pointerInput coroutine restarts only when one of its five keys changes.
        Box(
            modifier = Modifier
                .align(alignment = Alignment.TopCenter)
                .fillMaxWidth()
                .height(if (draggedSticker.value == null) ocLayoutParams.ocCardHeight else maxHeight)
                .pointerInput(
                    list,
                    ocCardWidthPx,
                    ocCardHeightPx,
                    stickerSizePx,
                    cardLeftPx,
                    block = tapGestureHandler
                )
        ) {
            // The card draws the shadow first, then the stickers in list order, then the body
            // image. Later entries therefore cover earlier ones, and the body image covers every
            // sticker.
            Box(
                modifier = Modifier
                    .debugTestTag("oc_profile_card")
                    .align(Alignment.TopCenter)
                    .width(ocLayoutParams.ocCardWidth)
                    .height(ocLayoutParams.ocCardHeight),
                contentAlignment = Alignment.TopStart
            ) {
                OcPersonShadow(
                    scope = this,
                    themeColor = display?.ocThemeColor,
                    ocLayoutParams = ocLayoutParams
                )
                list.forEachIndexed { index, it ->
                    val bg = it.backgroundUrl?.takeIf { url -> url.isNotBlank() } ?: return@forEachIndexed
                    val stickerKey = it.stickerKey(index)
                    // The dragged sticker is drawn by DraggedStickerLayer instead. Keys combine
                    // tagId and index, so entries that share a tagId stay distinct.
                    if (draggedSticker.value?.stickerKey == stickerKey) return@forEachIndexed
                    // Clamped fractions are scaled to card pixels for the sticker's top-left
                    // corner. For example, x = 0.5 on a 900 px card puts the left edge at 450 px.
                    val cardX = (it.x.orZero().coerceIn(0f, 1f) * ocCardWidthPx)
                    val cardY = (it.y.orZero().coerceIn(0f, 1f) * ocCardHeightPx)
                    val angle = it.r ?: 0f
                    AsyncImage(
                        model = OssUrlUtils.toDownloadUrl(bg),
                        contentDescription = null,
                        modifier = Modifier
                            .offset { IntOffset(cardX.roundToInt(), cardY.roundToInt()) }
                            .size(ocLayoutParams.stickerSize)
                            .graphicsLayer {
                                rotationZ = angle
                                // While any sticker is dragged, the resting stickers drop to 60
                                // percent opacity.
                                alpha = if (draggedSticker.value == null) 1f else 0.6f
                            },
                        contentScale = ContentScale.FillBounds
                    )
                }
                val bodyUrl = display?.ocFullBodyUrl?.let { OssUrlUtils.toDownloadUrl(it) }
                val placeholderPainter = painterResource(id = HomeDrawableIds.home_icon_oc_body_default)
                // Both values are keyed on bodyUrl, so a new URL starts at zero retries with the
                // retry tap disabled.
                val coilRetryCount = remember(bodyUrl) { mutableIntStateOf(0) }
                val showRetry = remember(bodyUrl) { mutableStateOf(false) }
                // The retry count is part of the cache key, so each retry issues a fresh request.
                val imageModelMod = bodyUrl?.let {
                    ImageRequest.Builder(context)
                        .data(it)
                        .memoryCacheKeyExtra("retry", coilRetryCount.intValue.toString())
                        .build()
                }
                AsyncImage(
                    model = imageModelMod,
                    contentDescription = null,
                    modifier = Modifier
                        .graphicsLayer {
                            alpha = if (draggedSticker.value != null) 0.5f else 1f
                        }
                        .align(alignment = Alignment.BottomCenter)
                        .fillMaxWidth(0.75641024f)
                        .fillMaxHeight(0.90737563f)
                        .then(
                            if (showRetry.value && bodyUrl != null) Modifier.debounceClick {
                                showRetry.value = false
                                coilRetryCount.intValue = coilRetryCount.intValue + 1
                            } else Modifier
                        ),
                    placeholder = placeholderPainter,
                    error = placeholderPainter,
                    fallback = placeholderPainter,
                    onLoading = { showRetry.value = false },
                    onSuccess = { showRetry.value = false },
                    onError = { showRetry.value = true },
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        val currentDraggingSticker = draggedSticker.value
        if (currentDraggingSticker != null) {
            // Only horizontal overflow counts as outside. With a 900 px card and a 150 px sticker,
            // a left edge of 800 reaches 950 > 900, so the result is true, and any negative left
            // edge is also true.
            StickerDragLayer(
                ocLayoutParams = ocLayoutParams,
                isDraggingToOutside = currentDraggingSticker.currentLeftPx < 0f ||
                    currentDraggingSticker.currentLeftPx + stickerSizePx > ocCardWidthPx,
                isDraggingToDelete = currentDraggingSticker.overlapsDeleteArea(
                    deleteAreaBounds = deleteAreaBounds,
                    stickerSizePx = stickerSizePx
                )
            )
            DraggedStickerLayer(
                scope = this,
                dragged = currentDraggingSticker,
                ocLayoutParams = ocLayoutParams
            )
        }
    }
}
/**
 * Returns the delete target in card-relative pixels, the space that drag positions use. It spans
 * the container minus the margin on each side, shifted by the card's left edge: a 1080 px
 * container, 900 px card and 100 px margin give left 10 and right 890. It starts below the card,
 * the bottom padding and the info section, and is one bottom button tall.
 */
private fun calculateStickerDeleteAreaBounds(
    containerWidthPx: Float,
    ocCardWidthPx: Float,
    ocCardHeightPx: Float,
    density: Density
): StickerDeleteAreaBounds {
    val containerLeftPx = (containerWidthPx - ocCardWidthPx) / 2f
    val horizontalMarginPx = with(density) { STICKER_DELETE_AREA_HORIZONTAL_MARGIN.toPx() }
    val bottomSpaceHeight = LayoutDimens.userProfileInfoSectionHeight
    val topPx = ocCardHeightPx + with(density) { (LayoutDimens.userProfileOcBottomTopPadding + bottomSpaceHeight).toPx() }
    val actionAreaHeightPx = with(density) { Dimens.commonBottomButtonHeight.toPx() }
    return StickerDeleteAreaBounds(
        left = horizontalMarginPx - containerLeftPx,
        top = topPx,
        right = containerWidthPx - horizontalMarginPx - containerLeftPx,
        bottom = topPx + actionAreaHeightPx
    )
}
/**
 * Renders a blurred filled oval into a new ARGB_8888 bitmap, padded on every side so the blur is
 * not cut off. A 12 px radius gives ceil(9.6) = 10, so a 200 by 300 oval needs a 220 by 320
 * bitmap. The returned padding is both sides together in dp, and OcPersonShadow recycles the
 * bitmap.
 */
private fun createBackdropEllipse(
    color: Color,
    widthPx: Int,
    heightPx: Int,
    blurRadiusPx: Float,
    density: Float
): BackdropEllipseBitmap {
    val padding = ceil(blurRadiusPx * OC_PERSON_SHADOW_PADDING_FACTOR).toInt()
    val bitmapWidth = widthPx + padding * 2
    val bitmapHeight = heightPx + padding * 2
    val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color.toArgb()
        maskFilter = BlurMaskFilter(blurRadiusPx, BlurMaskFilter.Blur.NORMAL)
    }
    canvas.drawOval(
        RectF(
            padding.toFloat(),
            padding.toFloat(),
            padding + widthPx.toFloat(),
            padding + heightPx.toFloat()
        ),
        paint
    )
    return BackdropEllipseBitmap(
        bitmap = bitmap,
        padding = (padding * 2 / density).dp
    )
}
/**
 * Returns the topmost sticker under a card-relative position, or null for an empty list or a miss.
 * The search runs from the end because later entries draw on top, and the result keeps the entry's
 * original index.
 */
internal fun findHitSticker(
    position: Offset,
    list: List<ProfileTagLayout>,
    ocCardWidthPx: Float,
    ocCardHeightPx: Float,
    stickerSizePx: Float
): HitStickerResult? =
    list.withIndex().reversed().firstOrNull {
        val x = it.value.x.orZero().coerceIn(0f, 1f) * ocCardWidthPx
        val y = it.value.y.orZero().coerceIn(0f, 1f) * ocCardHeightPx
        isPointInsideSticker(position, x, y, stickerSizePx, it.value.r.orZero())
    }?.let { HitStickerResult(it.value, it.index) }
/**
 * Tests a point against a square rotated about its center, which matches graphicsLayer's default
 * pivot. The offset from the center is rotated back by the sticker's rotation and compared to half
 * the side. Take a 100 px sticker at 0,0 turned 45 degrees: point 100,50 maps to about 35.4 and
 * -35.4 and is inside, while point 100,100 gives rx about 70.7 and is outside.
 */
private fun isPointInsideSticker(
    point: Offset,
    left: Float,
    top: Float,
    stickerSizePx: Float,
    rotation: Float
): Boolean {
    val dx = point.x - (left + stickerSizePx / 2f)
    val dy = point.y - (top + stickerSizePx / 2f)
    val radians = Math.toRadians(-rotation.toDouble())
    val rx = (cos(radians) * dx - sin(radians) * dy).toFloat()
    val ry = (cos(radians) * dy + sin(radians) * dx).toFloat()
    val half = stickerSizePx / 2f
    return abs(rx) <= half && abs(ry) <= half
}
/**
 * Gives the point's angle around the center in degrees, between -180 and 180, with zero pointing
 * right. Screen y grows downward, so a point straight below the center gives 90.
 */
internal fun angleFromCenter(center: Offset, point: Offset): Float =
    Math.toDegrees(atan2((point.y - center.y).toDouble(), (point.x - center.x).toDouble())).toFloat()
/**
 * Only x shifts, because the card is aligned at the top of the container.
 */
internal fun Offset.toCardOffset(cardLeftPx: Float): Offset = Offset(x = x - cardLeftPx, y = y)
/**
 * Gives the largest offset that keeps a sticker inside the container: 300 and 80 give 220, and an
 * oversized sticker gives 0.
 */
internal fun maxStickerOffsetPx(containerSizePx: Float, stickerSizePx: Float): Float =
    (containerSizePx - stickerSizePx).coerceAtLeast(0f)
/**
 * Gives the same limit as a fraction, so 220 / 300 is about 0.733. A non-positive container size
 * returns 0 instead of dividing.
 */
internal fun maxStickerPositionRatio(containerSizePx: Float, stickerSizePx: Float): Float {
    if (containerSizePx <= 0f) return 0f
    return (maxStickerOffsetPx(containerSizePx, stickerSizePx) / containerSizePx).coerceIn(0f, 1f)
}
/**
 * Wraps by whole turns into -180..180, so 350 becomes -10 and -190 becomes 170. Exactly 180 and
 * -180 stay unchanged.
 */
internal fun normalizeAngleDelta(value: Float): Float {
    var angle = value
    while (angle > 180f) angle -= 360f
    while (angle < -180f) angle += 360f
    return angle
}
/**
 * Applies the same wrapping to an absolute rotation.
 */
internal fun normalizeRotation(value: Float): Float {
    var angle = value
    while (angle > 180f) angle -= 360f
    while (angle < -180f) angle += 360f
    return angle
}
/**
 * With a threshold of 40, an offset of (10, -50) passes, but (-60, -50) fails because its
 * horizontal part is larger.
 */
internal fun isSwipeUpToClose(offset: Offset, thresholdPx: Float): Boolean =
    offset.y < -thresholdPx && abs(offset.y) > abs(offset.x)
/**
 * Returns the modifier unchanged unless the gesture is enabled, params exist and the threshold is
 * positive. A new SwipeCloseHandler is built on each call, but the coroutine restarts only when
 * one of the three keys changes.
 */
fun Modifier.ocFullScreenSwipeClose(
    enabled: Boolean,
    currentUserStickers: List<ProfileTagLayout>,
    ocLayoutParams: OcLayoutParams?,
    threshold: Float,
    onSwipeUp: () -> Unit
): Modifier {
    if (!enabled || ocLayoutParams == null || threshold <= 0f) return this
    val swipeCloseHandler = SwipeCloseHandler(ocLayoutParams, threshold, currentUserStickers, onSwipeUp)
    return pointerInput(currentUserStickers, ocLayoutParams, threshold, block = swipeCloseHandler)
}
internal fun Float?.orZero(): Float = this ?: 0f
/**
 * A null tagId gives an empty prefix, so untagged entry 2 gets the key "_2". Because the key
 * includes the index, reordering the list changes the keys.
 */
internal fun ProfileTagLayout.stickerKey(index: Int): String = "${tagId.orEmpty()}_$index"
/**
 * Returns on the first event in which the pointer is missing or no longer pressed. It reads events
 * on the given pass without consuming them.
 */
internal suspend fun AwaitPointerEventScope.waitForPointerRelease(
    pointerId: PointerId,
    pass: PointerEventPass
) {
    while (true) {
        val event = awaitPointerEvent(pass)
        val pointer = event.changes.firstOrNull { it.id == pointerId }
        if (pointer == null || !pointer.pressed) return
    }
}
/**
 * Alpha applied to the theme color of the ellipse.
 */
private const val OC_PERSON_SHADOW_ALPHA = 0.16f
/**
 * Blur radius as a fraction of the ellipse width in pixels.
 */
private const val OC_PERSON_SHADOW_BLUR_RADIUS_RATIO = 0.06153846f
/**
 * Padding per side as a multiple of the blur radius.
 */
private const val OC_PERSON_SHADOW_PADDING_FACTOR = 0.8f
private const val DRAGGED_STICKER_LAYER_Z_INDEX = 1f
private val STICKER_DELETE_AREA_HORIZONTAL_MARGIN = 40.dp
/**
 * Enlargement applied to both the dragged sticker and its shadow.
 */
private const val DRAGGED_STICKER_SCALE = 1.2f
private const val STICKER_LONG_PRESS_TIMEOUT_MILLIS = 100L
