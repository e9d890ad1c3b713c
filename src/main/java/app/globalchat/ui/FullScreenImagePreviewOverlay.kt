/*
 * Shows a tapped chat image in a full-screen preview that grows out of the thumbnail's window
 * bounds and shrinks back into them when closed. PreviewableMessageImageCard records its own
 * window bounds on each placement. On a click it hands the URL and those bounds to onPreview as a
 * FullScreenImagePreviewState. FullScreenImagePreviewOverlay owns a progress Animatable (0 means
 * thumbnail bounds, 1 means the full container), the drag offset and a dismissing flag, and
 * animates progress to 1 when a state arrives. Back presses, overlay dismissal, taps and drags all
 * lead into one exit path that animates progress to 0 and then calls onDismiss.
 * FullScreenImagePreviewContent holds no state of its own: it derives background alpha, image
 * bounds, translation and scale from progress and the drag offset, and reports drag changes back
 * up.
 */
package app.globalchat.ui

import app.compose2.debugTestTag
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import coil3.compose.AsyncImage
import coil3.size.Size
import coil3.size.SizeResolver
import com.callelor.moment.common.StringResIds as CommonStringResIds
import com.callelor.moment.common.upload.OssUrlUtils
import coil3.request.ImageRequest
import androidx.compose.ui.res.painterResource
import com.callelor.moment.common.DrawableResIds as CommonDrawableResIds
import kotlinx.coroutines.launch
import androidx.activity.compose.BackHandler
import navigation.overlay.BaseOverlayEx
import kert.AppTheme
import app.swipe.anim.TransitionType
import app.compose2.debounceClick
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import kotlin.text.isBlank

/**
 * Entering takes 300 ms, while exiting and the drag snap-back both take 250 ms.
 */
private const val ENTER_ANIMATION_DURATION = 300
private const val EXIT_ANIMATION_DURATION = 250

/**
 * The enter curve starts fast and decelerates; the exit curve starts slowly and accelerates toward
 * the thumbnail.
 */
val PreviewEnterEasing = CubicBezierEasing(0.0f, 0.0f, 0.2f, 1.0f)
val PreviewExitEasing = CubicBezierEasing(0.4f, 0.0f, 1.0f, 1.0f)

/**
 * This uses the same curve as entering and drives the drag offset back to zero when a drag ends
 * without dismissing.
 */
internal val PreviewRestoreEasing = CubicBezierEasing(0.0f, 0.0f, 0.2f, 1.0f)

private val PreviewImageCornerRadius = 16.dp
/**
 * The 44 dp touch box is larger than the 36 dp visible circle, so the close button is easier to
 * hit than it looks.
 */
private val PreviewCloseButtonTouchSize = 44.dp
private val PreviewCloseButtonVisualSize = 36.dp
private val PreviewCloseIconSize = 20.dp

@Composable
internal fun FullScreenImagePreviewOverlay(
    previewState: FullScreenImagePreviewState,
    onDismiss: () -> Unit,
) {
    // Dismiss callbacks are not suspend functions, so the exit animation is launched in this
    // scope.
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    // These three states are keyed on previewState, so a new preview starts again from progress 0,
    // zero drag and not dismissing.
    val progress = androidx.compose.runtime.remember(previewState) { Animatable(0f) }
    val dragOffset = androidx.compose.runtime.remember(previewState) { mutableStateOf(Offset.Zero) }
    val isDismissing = androidx.compose.runtime.remember(previewState) { androidx.compose.runtime.mutableStateOf(false) }

    // Runs once per previewState and grows the image from its source bounds to the full container.
    LaunchedEffect(previewState) {
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = ENTER_ANIMATION_DURATION,
                easing = PreviewEnterEasing,
            ),
        )
    }

    BaseOverlayEx(
        visible = false,
        dismissible = false,
        scrimAlpha = 0f,
        transition = TransitionType.NONE,
        onDismissAction = {
            if (!isDismissing.value) {
                // The flag is set before the animation starts, so later triggers from any of the
                // three exit paths are ignored while the exit runs.
                isDismissing.value = true
                scope.launch {
                    progress.animateTo(
                        targetValue = 0f,
                        animationSpec = tween(
                            durationMillis = EXIT_ANIMATION_DURATION,
                            easing = PreviewExitEasing,
                        ),
                    )
                    // onDismiss is called only after progress reaches 0, once the image has shrunk
                    // back onto the thumbnail.
                    onDismiss()
                }
            }
        },
    ) {
        // A back press takes the same guarded exit path as the overlay and the content.
        BackHandler {
            if (!isDismissing.value) {
                isDismissing.value = true
                scope.launch {
                    progress.animateTo(
                        targetValue = 0f,
                        animationSpec = tween(
                            durationMillis = EXIT_ANIMATION_DURATION,
                            easing = PreviewExitEasing,
                        ),
                    )
                    onDismiss()
                }
            }
        }

        // Reading progress.value here means the content recomposes on each animation frame.
        FullScreenImagePreviewContent(
            previewState = previewState,
            progress = progress.value,
            dragOffset = dragOffset.value,
            isDismissing = isDismissing.value,
            onDragOffsetChange = { dragOffset.value = it },
            onDismiss = {
                if (!isDismissing.value) {
                    isDismissing.value = true
                    scope.launch {
                        progress.animateTo(
                            targetValue = 0f,
                            animationSpec = tween(
                                durationMillis = EXIT_ANIMATION_DURATION,
                                easing = PreviewExitEasing,
                            ),
                        )
                        onDismiss()
                    }
                }
            },
        )
    }
}

@Composable
private fun FullScreenImagePreviewContent(
    previewState: FullScreenImagePreviewState,
    progress: Float,
    dragOffset: Offset,
    isDismissing: Boolean,
    onDragOffsetChange: (Offset) -> Unit,
    onDismiss: () -> Unit,
) {
    val density = androidx.compose.ui.platform.LocalDensity.current
    val context = androidx.compose.ui.platform.LocalContext.current
    val scope = androidx.compose.runtime.rememberCoroutineScope()

    val imageRequest = androidx.compose.runtime.remember(previewState.imageUrl) {
        ImageRequest.Builder(context)
            .data(previewState.imageUrl)
            .size(SizeResolver(Size.ORIGINAL))
            .build()
    }

    // These distances are converted to pixels for the current density; at density 2, for example,
    // 300 dp becomes 600 px.
    val dismissDistancePx = with(density) { 300.dp.toPx() }
    val fadeDistancePx = with(density) { 600.dp.toPx() }
    val dismissDragThresholdPx = with(density) { 120.dp.toPx() }
    val dismissVelocityThresholdPx = with(density) { 900.dp.toPx() }

    // Only downward drag counts toward fading. An upward drag gives 0 here, yet the image still
    // follows it through translation.
    val verticalDrag = dragOffset.y.coerceAtLeast(0f)
    // For example, dragging 150 px with a 600 px dismiss distance gives a dragProgress of 0.25.
    val dragProgress = (verticalDrag / dismissDistancePx).coerceIn(0f, 1f)
    // At full progress with a dragProgress of 0.25, the background alpha is 0.75, and during the
    // enter or exit animation it is scaled further by progress.
    val overlayAlpha = (progress * (1f - dragProgress).coerceIn(0f, 1f)).coerceIn(0f, 1f)
    // This value is used as the image scale. At density 2 the fade distance is 1200 px, so a 300
    // px drag gives 0.75, and a drag of 600 dp or more gives 0.
    val contentDragFade = (1f - verticalDrag / fadeDistancePx).coerceAtLeast(0f)

    androidx.compose.foundation.layout.BoxWithConstraints(
        modifier = Modifier.debugTestTag("story_message_image_preview_overlay")
            .fillMaxSize()
            .background(AppTheme.colors.background.copy(alpha = overlayAlpha))
            .pointerInput(previewState, isDismissing) {
                // The block is keyed on isDismissing, so when the exit starts it restarts and
                // returns at once, and no drags are accepted during the exit.
                if (isDismissing) return@pointerInput
                // Dragging far or fast enough dismisses the preview, otherwise the image springs back.
                val velocityTracker = VelocityTracker()
                // The captured dragOffset goes stale inside this coroutine, so the running offset
                // is tracked locally, starting from the value it had when the block began.
                var currentOffset = dragOffset
                detectDragGestures(
                    onDragStart = {
                        velocityTracker.resetTracking()
                    },
                    onDragEnd = {
                        val velocityY = velocityTracker.calculateVelocity().y
                        if (currentOffset.y > dismissDragThresholdPx || velocityY > dismissVelocityThresholdPx) {
                            onDismiss()
                        } else {
                            // currentOffset is reset right away, so a new drag begins from zero
                            // even while the snap-back is still animating.
                            val startOffset = currentOffset
                            currentOffset = Offset.Zero
                            scope.launch {
                                // The animated value goes from 1 to 0 and scales the release
                                // offset, so a release at (0, 200) passes through (0, 100) when
                                // the value reaches 0.5.
                                Animatable(1f).animateTo(
                                    targetValue = 0f,
                                    animationSpec = tween(
                                        durationMillis = EXIT_ANIMATION_DURATION,
                                        easing = PreviewRestoreEasing,
                                    ),
                                ) {
                                    onDragOffsetChange(startOffset * value)
                                }
                            }
                        }
                    },
                    onDragCancel = {
                        currentOffset = Offset.Zero
                        onDragOffsetChange(Offset.Zero)
                    },
                    onDrag = { change, drag ->
                        change.consume()
                        velocityTracker.addPointerInputChange(change)
                        currentOffset += drag
                        onDragOffsetChange(currentOffset)
                    },
                )
            },
    ) {
        // The target is the whole container, converted from its constraints to pixels.
        val targetBounds = Rect(
            left = 0f,
            top = 0f,
            right = with(density) { maxWidth.toPx() },
            bottom = with(density) { maxHeight.toPx() },
        )
        // Each edge is interpolated separately; for example, a source left of 100 at progress 0.5
        // gives a left of 50.
        val animatedBounds = lerpTo(
            start = previewState.sourceBounds,
            end = targetBounds,
            fraction = progress,
        )

        val imageWidth = with(density) { (animatedBounds.right - animatedBounds.left).toDp() }
        val imageHeight = with(density) { (animatedBounds.bottom - animatedBounds.top).toDp() }

        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .offsetInWindow(animatedBounds)
                .size(width = imageWidth, height = imageHeight)
                .debounceClick { onDismiss() }
                .graphicsLayer {
                    // Drag translation and scale are multiplied by progress, so their effect fades
                    // as the exit shrinks the image. For example, a drag scale of 0.75 becomes
                    // 0.875 at progress 0.5.
                    translationX = dragOffset.x * progress
                    translationY = dragOffset.y * progress
                    val scale = 1f + (contentDragFade - 1f) * progress
                    scaleX = scale
                    scaleY = scale
                },
        ) {
            // Fit shows the whole image in the preview, whereas the card crops it to fill its box.
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }

        androidx.compose.foundation.layout.Box(
            modifier = Modifier.debugTestTag("story_message_image_preview_close_button")
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(start = 16.dp, top = 4.dp)
                .size(PreviewCloseButtonTouchSize)
                .graphicsLayer { alpha = overlayAlpha }
                .debounceClick { onDismiss() },
            contentAlignment = Alignment.Center,
        ) {
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .size(PreviewCloseButtonVisualSize)
                    .clip(CircleShape)
                    .background(AppTheme.colors.surface),
                contentAlignment = Alignment.Center,
            ) {
                androidx.compose.material3.Icon(
                    painter = painterResource(CommonDrawableResIds.common_icon_close),
                    contentDescription = stringResource(
                        CommonStringResIds.common_close,
                    ),
                    modifier = Modifier.size(PreviewCloseIconSize),
                    tint = AppTheme.colors.icon,
                )
            }
        }
    }
}

@Composable
internal fun PreviewableMessageImageCard(
    imageUrl: String,
    testTag: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    alignment: Alignment = Alignment.TopCenter,
    onPreview: (FullScreenImagePreviewState) -> Unit,
    content: @Composable androidx.compose.foundation.layout.BoxScope.() -> Unit = {},
) {
    // The raw imageUrl is used when the conversion returns null.
    val downloadUrl = OssUrlUtils.toDownloadUrl(imageUrl) ?: imageUrl
    // The bounds are cleared when the URL changes and stay null until the first placement.
    val imageBoundsState = androidx.compose.runtime.remember(downloadUrl) {
        androidx.compose.runtime.mutableStateOf<Rect?>(null)
    }

    androidx.compose.foundation.layout.Box(
        modifier = modifier.debugTestTag(testTag)
            .clip(RoundedCornerShape(PreviewImageCornerRadius))
            .background(AppTheme.colors.imagePlaceholder)
            .onGloballyPositioned { coordinates ->
                imageBoundsState.value = coordinates.boundsInWindow()
            }
            .debounceClick {
                // A click does nothing when the URL is blank, the card has not been placed yet, or
                // it has zero size, since there would be no start rectangle to grow from.
                if (downloadUrl.isBlank()) return@debounceClick
                val bounds = imageBoundsState.value ?: return@debounceClick
                if (bounds.width <= 0f || bounds.height <= 0f) return@debounceClick
                onPreview(FullScreenImagePreviewState(downloadUrl, bounds))
            },
    ) {
        AsyncImage(
            model = downloadUrl,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            alignment = alignment,
            contentScale = ContentScale.Crop,
        )
        // Caller content is drawn over the image inside the same clipped, rounded box.
        content()
    }
}

/**
 * Each edge is interpolated linearly without clamping: fraction 0 returns start and 1 returns end.
 */
private fun lerpTo(start: Rect, end: Rect, fraction: Float): Rect {
    val left = start.left + (end.left - start.left) * fraction
    val top = start.top + (end.top - start.top) * fraction
    val right = start.right + (end.right - start.right) * fraction
    val bottom = start.bottom + (end.bottom - start.bottom) * fraction
    return Rect(left = left, top = top, right = right, bottom = bottom)
}

/**
 * The bounds are read during placement and rounded to whole pixels; only the top-left corner is
 * applied here, while the size is set separately.
 */
private fun Modifier.offsetInWindow(bounds: Rect): Modifier {
    return this.offset {
        IntOffset(
            x = bounds.left.roundToInt(),
            y = bounds.top.roundToInt(),
        )
    }
}
