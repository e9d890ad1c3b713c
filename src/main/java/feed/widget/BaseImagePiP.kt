/*
 * Shows a small draggable picture-in-picture image on top of a feed image card. The image can be
 * parked at three corners, and the chosen corner is kept in PiPAnchorStore, so every window
 * collecting it follows the same saved corner. BaseImagePiP picks the first pip image, sizes the
 * window from its aspect ratio, and computes the pixel position of each corner. It turns taps,
 * drags and flings into a new corner, saves it and reports the move. PiPContent draws the window,
 * loads the image with retries, and passes gestures and the real image size back up through
 * callbacks.
 */
package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.size.Size
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import app.model2.FeedLayoutParam
import app.model2.StoryFeedItem
import app.obtato.StoryReporter
import app.image.ImageLoaderHolder
import kert.AppTheme
import app.deeplink.DensityUtils
import analytics.AppLogEventBuilder
import feature.config.LayoutDimens
import kotlinx.coroutines.awaitCancellation
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import lacp.LogUtils

private const val PIP_TAG = "BaseImagePiP"

/**
 * Length of the window's shorter side; the longer side is this times the clamped aspect ratio.
 */
private val PIP_MIN_EDGE = 90.dp
private val PIP_CORNER_RADIUS = 12.dp
/**
 * Converted to pixels and compared against the fling speed, so a release faster than this counts
 * as a fling.
 */
private val ESCAPE_VELOCITY_THRESHOLD = 1000.dp

// 点击跳动动画常量
private val TAP_BOUNCE_OFFSET = 10.dp
private const val TAP_BOUNCE_SCALE = 1.05f
private const val TAP_BOUNCE_EXPAND_DURATION = 150
private const val TAP_BOUNCE_SHRINK_DURATION = 250
/**
 * Ease-out curve for the expand half of the tap bounce.
 */
internal val TAP_BOUNCE_EXPAND_EASING = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)
/**
 * The second control point's y is above 1, so the shrink half overshoots slightly before it
 * settles.
 */
internal val TAP_BOUNCE_SHRINK_EASING = CubicBezierEasing(0.45f, 1.45f, 0.8f, 1.0f)

/**
 * 图片画中画窗口组件（Picture-in-Picture, PiP）。
 *
 * 支持点击切换与拖拽移动位置的交互；首次点击时显示引导。
 */
@Composable
fun BoxScope.BaseImagePiP(
    storyFeedItem: StoryFeedItem,
    imageIndex: Int,
    currentPageName: String,
    imageCardParams: FeedLayoutParam,
    isCompact: Boolean = false,
    isFullscreen: Boolean = false,
    onGuideAction: () -> Unit = {},
    onVisibilityChange: ((Boolean) -> Unit)? = null
) {
    // With no pip image for this index the composable emits nothing.
    val imageInfo = storyFeedItem.story.images.getOrNull(imageIndex)?.pipImages?.firstOrNull() ?: return
    // Blank or null URLs become "", so the check below stops rendering instead of loading a bad
    // URL.
    val url = remember(imageInfo.url) {
        imageInfo.url?.takeIf { it.isNotBlank() }?.let { OssUrlUtils.toDownloadUrl(it) } ?: ""
    }
    if (url.isBlank()) return

    val density = LocalDensity.current
    // Card size in pixels, truncated to whole values; the corner positions are computed from it.
    val containerWidthPx = imageCardParams.width.toInt()
    val containerHeightPx = imageCardParams.height.toInt()

    val imageTopMarginPx = imageCardParams.topMargin.toInt()
    // A fixed 56 dp below the image's top edge, computed once with the density seen on the first
    // composition.
    val topSafeMarginPx = remember { with(density) { (44.dp.toPx() + 12.dp.toPx()).toInt() } }
    // Bottom inset that the window keeps clear of. Fullscreen uses only the inspiration bar
    // height. Compact adds the interactive margin, both template spacings and the button height.
    // Otherwise it is bar height plus interactive margin. The interactive margin is converted from
    // pixels to dp, summed, then converted back.
    val bottomSafeMarginPx = remember(isCompact, imageCardParams.interactiveBottomMargin, isFullscreen) {
        with(density) {
            when {
                isFullscreen -> LayoutDimens.inspirationBarHeight.toPx()

                isCompact -> {
                    (imageCardParams.interactiveBottomMargin.toDp()
                            + LayoutDimens.sameTemplateInteractiveMargin
                            + LayoutDimens.sameTemplateButtonHeight
                            + LayoutDimens.inspirationBarHeight
                            + LayoutDimens.sameTemplateButtonMargin)
                        .toPx()
                }

                else -> {
                    (LayoutDimens.inspirationBarHeight + imageCardParams.interactiveBottomMargin.toDp())
                        .toPx()
                }
            }.toInt()
        }
    }

    // Decoded image size reported by PiPContent; it stays 0 until loading succeeds and resets when
    // the URL changes.
    var actualWidth by remember(url) { mutableIntStateOf(0) }
    var actualHeight by remember(url) { mutableIntStateOf(0) }

    // Uses the metadata size until the real size is known, then switches, which can resize the
    // window.
    val displayWidth = if (actualWidth > 0) actualWidth else imageInfo.width
    val displayHeight = if (actualHeight > 0) actualHeight else imageInfo.height
    val context = LocalContext.current

    LaunchedEffect(url) {
        preloadImage(context, url)
    }

    // Shared anchor state; saving a new anchor anywhere recomposes this window toward that corner.
    val currentAnchor by PiPAnchorStore.currentAnchor.collectAsState()
    var isDragging by remember(url) { mutableStateOf(false) }
    var fingerPosition by remember(url) { mutableStateOf<Offset?>(null) }
    var showGuide by remember(url) { mutableStateOf(false) }
    // Keyed on Unit, so it starts once and logs only the values from the first composition, plus a
    // leave line when the window is disposed.
    LaunchedEffect(Unit) {
        runPipLifecycle(
            url = url,
            displayWidth = displayWidth,
            displayHeight = displayHeight,
            containerWidthPx = containerWidthPx,
            containerHeightPx = containerHeightPx,
            currentAnchor = currentAnchor
        )
    }

    // The corner math needs a positive container; with a zero size the window is not drawn.
    if (containerWidthPx <= 0 || containerHeightPx <= 0) {
        LogUtils.debug(PIP_TAG, "[Skip] Container size invalid: ${containerWidthPx}x$containerHeightPx")
        return
    }

    LaunchedEffect(currentAnchor) {
        LogUtils.debug(PIP_TAG, "[Anchor] Current anchor: $currentAnchor")
    }

    // A zero height falls back to a square ratio, which avoids dividing by zero.
    val aspectRatio = if (displayHeight > 0) {
        displayWidth.toFloat() / displayHeight
    } else {
        1f
    }

    // Ratio is clamped to 0.5..2. A 1200x800 image gives 1.5, so 135x90 dp. A ratio of 0.3 clamps
    // to 0.5, giving 90x180 dp.
    val (pipWidth, pipHeight) = remember(displayWidth, displayHeight) {
        val clampedRatio = aspectRatio.coerceIn(0.5f, 2.0f)

        val pipSize = if (clampedRatio >= 1f) {
            Pair(PIP_MIN_EDGE * clampedRatio, PIP_MIN_EDGE)
        } else {
            Pair(PIP_MIN_EDGE, PIP_MIN_EDGE / clampedRatio)
        }
        LogUtils.debug(
            PIP_TAG,
            "[Size] imageSize=${displayWidth}x$displayHeight, ratio=$aspectRatio, clampedRatio=$clampedRatio, pipSize=${pipSize.first}x${pipSize.second}"
        )
        pipSize
    }

    // Recomputed only when the container, window size or margins change, and yields each corner's
    // top-left pixel position plus the slope used to classify drags.
    val (anchorPositions, diagonalRatio) = remember(
        containerWidthPx,
        containerHeightPx,
        pipWidth,
        pipHeight,
        imageTopMarginPx,
        bottomSafeMarginPx
    ) {
        val margin = with(density) { LayoutDimens.pipHorizontalMargin.toPx() }
        val pipWidthPx = with(density) { pipWidth.toPx() }
        val pipHeightPx = with(density) { pipHeight.toPx() }
        // Bottom-left y keeps the window above the bottom inset and the horizontal margin. For
        // example, with top 0, height 2000, window 180, inset 300 and margin 30, y = 1490.
        val bottomLeftY = imageTopMarginPx + containerHeightPx - pipHeightPx - bottomSafeMarginPx - margin
        val topY = (imageTopMarginPx + topSafeMarginPx).toFloat()
        val rightX = containerWidthPx - pipWidthPx
        // Horizontal distance between the left and right corner x positions (margin and rightX -
        // margin).
        val horizontalSpan = rightX - 2 * margin
        // 左下角到上方位置的对角线斜率，用于判断拖拽方向
        val diagonalSlope = if (horizontalSpan > 0f) abs(bottomLeftY - topY) / horizontalSpan else 1.7f
        LogUtils.debug(
            PIP_TAG,
            "[Anchor] Computing positions: imageTopMargin=$imageTopMarginPx, topSafeInset=$topSafeMarginPx, containerHeight=$containerHeightPx, bottomOffset=$bottomSafeMarginPx, pipHeight=$pipHeightPx, bottomLeftY=$bottomLeftY, topY=$topY, diagonalSlope=$diagonalSlope"
        )
        Pair(
            mapOf(
                CornerPosition.BOTTOM_LEFT to Offset(margin, bottomLeftY),
                CornerPosition.TOP_LEFT to Offset(margin, topY),
                CornerPosition.TOP_RIGHT to Offset(rightX - margin, topY)
            ),
            diagonalSlope
        )
    }

    // Offset.Zero is the fallback if the anchor has no entry in the map.
    val targetOffset = anchorPositions[currentAnchor] ?: Offset.Zero

    // A damped spring animates the window to a new corner after a tap or drag release.
    val animatedOffset by animateOffsetAsState(
        targetValue = targetOffset,
        animationSpec = spring(dampingRatio = 0.7f, stiffness = 1500f),
        label = "pip_position"
    )

    // From bottom-left the bounce moves up (negative y); from the top corners it moves down, so it
    // stays away from the nearer edge.
    val tapBounceDirection = if (currentAnchor == CornerPosition.BOTTOM_LEFT) -1f else 1f

    val tapBounceOffsetPx = with(density) { TAP_BOUNCE_OFFSET.toPx() }

    // Bounce progress, from 0 at rest to 1 at full bounce; the y shift and scale are both derived
    // from it.
    val tapBounceProgress = remember(url) { Animatable(0f) }

    // Each tap sets showGuide. This effect reports visibility, plays expand then shrink, and
    // clears the flag, which triggers the effect again and reports false.
    LaunchedEffect(showGuide) {
        onVisibilityChange?.invoke(showGuide)
        if (showGuide) {
            tapBounceProgress.animateTo(1f, tween(TAP_BOUNCE_EXPAND_DURATION, easing = TAP_BOUNCE_EXPAND_EASING))
            tapBounceProgress.animateTo(0f, tween(TAP_BOUNCE_SHRINK_DURATION, easing = TAP_BOUNCE_SHRINK_EASING))
            showGuide = false
        }
    }

    // At full progress, a bottom-left window moves 10 dp up and grows to 1.05x; at 0 it sits
    // exactly at its offset at scale 1.
    val tapBounceOffsetY = tapBounceProgress.value * (tapBounceOffsetPx * tapBounceDirection)
    val tapBounceScale = 1f + tapBounceProgress.value * (TAP_BOUNCE_SCALE - 1f)

    // Controls whether the shadow and bounce scale apply; PiPContent updates it from the image
    // state.
    var isLoading by remember(url) { mutableStateOf(true) }

    LaunchedEffect(isDragging) {
        LogUtils.debug(PIP_TAG, "[Gesture] isDragging=$isDragging")
    }

    // While dragging, the window follows the clamped finger position directly, not the spring.
    val pipOffset = if (isDragging) fingerPosition ?: animatedOffset else animatedOffset

    // Maps a motion vector to a neighbouring corner, or to the current corner when the direction
    // leads nowhere. Each corner only reaches its two neighbours.
    fun calculateTargetFromDirection(
        drag: Offset,
        diagonalRatio: Float
    ): CornerPosition {
        val dx = drag.x
        val dy = drag.y
        val target = when (currentAnchor) {
            // 左下 = 左上 | 右上
            CornerPosition.BOTTOM_LEFT -> {
                when {
                    // From bottom-left, an upward move must be steeper than twice the diagonal
                    // slope to go to top-left. With slope 1.5 and dx = 100, dy must be below -300.
                    // A shallower move with positive dx goes to top-right.
                    dy < 0f && abs(dy) > abs(dx) * (2 * diagonalRatio) -> CornerPosition.TOP_LEFT
                    dx > 0f -> CornerPosition.TOP_RIGHT
                    else -> currentAnchor
                }
            }
            // 左上 = 左下 | 右上
            CornerPosition.TOP_LEFT -> {
                when {
                    // From top-left, a downward move steeper than the diagonal goes to
                    // bottom-left; otherwise any rightward move goes to top-right.
                    dy > 0f && abs(dy) > abs(dx) * diagonalRatio -> CornerPosition.BOTTOM_LEFT
                    dx > 0f -> CornerPosition.TOP_RIGHT
                    else -> currentAnchor
                }
            }
            // 右上 = 左上 | 左下
            CornerPosition.TOP_RIGHT -> {
                when {
                    // From top-right, a downward move only needs to be steeper than half the slope
                    // to reach bottom-left. With slope 1.5 and |dx| = 100, any dy over 75
                    // qualifies.
                    dy > 0f && abs(dy) > diagonalRatio * 0.5 * abs(dx) -> CornerPosition.BOTTOM_LEFT
                    dx < 0f -> CornerPosition.TOP_LEFT
                    else -> currentAnchor
                }
            }
        }
        return target
    }

    // Checks the fling velocity first, then the drag distance. If neither yields a different
    // corner, the window snaps back to the current anchor.
    fun determineTargetAnchor(
        drag: Offset,
        velocity: Velocity,
        diagonalRatio: Float
    ): CornerPosition {
        LogUtils.debug(PIP_TAG, "[Gesture] determineTarget: drag=$drag, velocity=$velocity, slope=$diagonalRatio")
        val escapeVelocityThresholdPx = with(density) { ESCAPE_VELOCITY_THRESHOLD.toPx() }
        val dragVelocity = Offset(velocity.x, velocity.y)
        // Velocity is in pixels per second; at density 3 the threshold is 3000 px/s. A fast fling
        // that points nowhere still falls through to the distance check.
        if (dragVelocity.getDistance() > escapeVelocityThresholdPx) {
            val escapeTarget = calculateTargetFromDirection(dragVelocity, diagonalRatio)
            if (escapeTarget != currentAnchor) {
                LogUtils.debug(PIP_TAG, "[Gesture] Valid fling detected, target=$escapeTarget")
                return escapeTarget
            } else {
                LogUtils.debug(PIP_TAG, "[Gesture] Fling direction invalid (no escape target), treating as snap back")
                // 如果是无效的甩出，不返回，继续执行下方的普通回弹逻辑
            }
        }
        // Total drag vector must be at least this long before its direction is used; shorter drags
        // snap back.
        val minDistanceThresholdPx = DensityUtils.getDp2px(200)
        val dragDistance = drag.getDistance()
        if (dragDistance >= minDistanceThresholdPx) {
            val distanceTarget = calculateTargetFromDirection(drag, diagonalRatio)
            if (distanceTarget != currentAnchor) {
                LogUtils.debug(PIP_TAG, "[Gesture] Drag distance sufficient, target=$distanceTarget")
                return distanceTarget
            }
        }
        LogUtils.debug(PIP_TAG, "[Gesture] Snap back to $currentAnchor")
        return currentAnchor
    }

    // Starts finger tracking at the window's current drawn position, so the window does not jump
    // when the drag begins.
    fun handleDragStart() {
        isDragging = true
        fingerPosition = animatedOffset
    }

    // Adds each drag delta to the tracked position and clamps it to the rectangle spanned by the
    // three corner positions. The window can move freely between corners but never past them.
    fun handleDrag(dragAmount: Offset) {
        val newPosition = (fingerPosition ?: animatedOffset) + dragAmount
        val minX = min(
            anchorPositions[CornerPosition.TOP_LEFT]?.x ?: 0f,
            anchorPositions[CornerPosition.TOP_RIGHT]?.x ?: 0f
        )
        val maxX = max(
            anchorPositions[CornerPosition.TOP_LEFT]?.x ?: 0f,
            anchorPositions[CornerPosition.TOP_RIGHT]?.x ?: 0f
        )
        val minY = min(
            anchorPositions[CornerPosition.TOP_LEFT]?.y ?: 0f,
            anchorPositions[CornerPosition.BOTTOM_LEFT]?.y ?: 0f
        )
        val maxY = max(
            anchorPositions[CornerPosition.TOP_LEFT]?.y ?: 0f,
            anchorPositions[CornerPosition.BOTTOM_LEFT]?.y ?: 0f
        )
        // 拖拽位置限制在三个锚点围成的范围内
        fingerPosition = Offset(newPosition.x.coerceIn(minX, maxX), newPosition.y.coerceIn(minY, maxY))
    }

    // Chooses the corner from the total drag and the release velocity, then saves and reports it.
    // Clearing fingerPosition hands the position back to the spring animation.
    fun handleDragEnd(drag: Offset, velocity: Velocity) {
        val fromPosition = currentAnchor
        val targetPosition = determineTargetAnchor(drag, velocity, diagonalRatio)
        LogUtils.debug(PIP_TAG, "[Gesture] onDragEnd, drag=$drag, velocity=$velocity, from=$currentAnchor, to=$targetPosition")
        // Saving updates the shared flow; the new target offset arrives on recomposition.
        PiPAnchorStore.saveAnchor(targetPosition)
        StoryReporter.reportRealPhotoWindowMove(storyFeedItem, currentPageName, "drag", fromPosition.positionName(), targetPosition.positionName())
        fingerPosition = null
        isDragging = false
    }

    // The first tap ever only shows the guide and calls onGuideAction. Later taps cycle
    // bottom-left, top-left, top-right, bottom-left. Every tap also starts the bounce and sends a
    // click event.
    fun handleTap() {
        LogUtils.debug(PIP_TAG, "[Gesture] onTap triggered, hasShownGuide=${PiPAnchorStore.isFirstTapShown()}, currentAnchor=$currentAnchor")
        // Taps during a running bounce are ignored, which also stops rapid taps from skipping
        // corners.
        if (showGuide) return
        showGuide = true
        val currentPositionName = currentAnchor.positionName()
        val story = storyFeedItem.story
        val imgId = story.images.getOrNull(imageIndex)?.url ?: ""
        AppLogEventBuilder.create("page_click")
            .putString("current_page", currentPageName)
            .putString("group_type", story.projectType?.toString() ?: "")
            .putString("group_id", story.storyId)
            .putString("author_id", story.creator?.userId ?: "")
            .putString("img_id", imgId)
            .putString("click_name", "real_photo_window")
            .putString("real_photo_position", currentPositionName)
            .send()
        // The first-tap flag lives in PiPAnchorStore, so the guide branch runs once across all
        // windows that share it.
        if (!PiPAnchorStore.isFirstTapShown()) {
            PiPAnchorStore.markFirstTapShown()
            AppLogEventBuilder.create("popup_show")
                .putString("group_id", story.storyId)
                .putString("group_type", story.projectType?.toString() ?: "")
                .putString("popup_type", "real_photo_notice")
                .send()
            onGuideAction()
        } else {
            // Clockwise cycle through the three corners, wrapping from top-right back to
            // bottom-left.
            val nextAnchor = when (currentAnchor) {
                CornerPosition.BOTTOM_LEFT -> CornerPosition.TOP_LEFT
                CornerPosition.TOP_LEFT -> CornerPosition.TOP_RIGHT
                CornerPosition.TOP_RIGHT -> CornerPosition.BOTTOM_LEFT
            }
            LogUtils.debug(PIP_TAG, "[Gesture] Moving to next position: $currentAnchor → $nextAnchor")
            StoryReporter.reportRealPhotoWindowMove(storyFeedItem, currentPageName, "click", currentAnchor.positionName(), nextAnchor.positionName())
            PiPAnchorStore.saveAnchor(nextAnchor)
        }
    }

    // Passes the chosen offset and bounce values down; the callbacks write loading state and real
    // size back into this composable's state.
    PiPContent(
        imageUrl = url,
        pipWidth = pipWidth.value,
        pipHeight = pipHeight.value,
        animatedOffset = pipOffset,
        tapBounceOffsetY = tapBounceOffsetY,
        tapBounceScale = tapBounceScale,
        isLoading = isLoading,
        onLoadingStateChange = { isLoading = it },
        onImageSize = { w, h -> actualWidth = w; actualHeight = h },
        onTap = { handleTap() },
        onDragStart = { handleDragStart() },
        onDrag = { dragAmount -> handleDrag(dragAmount) },
        onDragEnd = { drag, velocity -> handleDragEnd(drag, velocity) }
    )
}

/**
 * Logs when the window enters composition, with the values it started from, and again when it
 * leaves; it stays suspended for as long as the calling effect is active.
 */
private suspend fun runPipLifecycle(
    url: String,
    displayWidth: Int,
    displayHeight: Int,
    containerWidthPx: Int,
    containerHeightPx: Int,
    currentAnchor: CornerPosition,
) {
    // The values are the ones captured when the effect started, not later ones.
    LogUtils.debug(
        PIP_TAG,
        "[Lifecycle] Enter: url=$url, imageSize=${displayWidth}x$displayHeight, container=${containerWidthPx}x$containerHeightPx, anchor=$currentAnchor"
    )
    try {
        // Suspends until the effect is cancelled, so the finally block runs exactly when the
        // window leaves composition.
        awaitCancellation()
    } finally {
        LogUtils.debug(PIP_TAG, "[Lifecycle] Leave: url=$url")
    }
}

/**
 * Draws the window at a pixel offset with the rounded border, shadow and bounce. It loads the
 * image with up to three retries and forwards pointer gestures to the caller's latest callbacks.
 */
@Composable
private fun BoxScope.PiPContent(
    imageUrl: String,
    pipWidth: Float,
    pipHeight: Float,
    animatedOffset: Offset,
    tapBounceOffsetY: Float = 0f,
    tapBounceScale: Float = 1f,
    isLoading: Boolean,
    onLoadingStateChange: (Boolean) -> Unit,
    onImageSize: (Int, Int) -> Unit,
    onTap: () -> Unit,
    onDragStart: () -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: (Offset, Velocity) -> Unit,
) {
    // pointerInput below restarts only when imageUrl changes. These holders let its long-running
    // gesture loop call the newest lambdas without restarting.
    val currentOnTap = rememberUpdatedState(onTap)
    val currentOnDragStart = rememberUpdatedState(onDragStart)
    val currentOnDrag = rememberUpdatedState(onDrag)
    val currentOnDragEnd = rememberUpdatedState(onDragEnd)

    // The URL's last 30 characters, used in log lines and as the key for per-image retry and
    // loaded state.
    val targetUrl = imageUrl.takeLast(30)

    Box(
        modifier = Modifier
            .align(Alignment.TopStart)
            .offset { IntOffset(animatedOffset.x.roundToInt(), (animatedOffset.y + tapBounceOffsetY).roundToInt()) }
            .size(pipWidth.dp, pipHeight.dp)
            .then(
                if (!isLoading)
                    Modifier.graphicsLayer {
                        // Scales around the layer's centre and only after loading, so the
                        // placeholder never bounces.
                        scaleX = tapBounceScale
                        scaleY = tapBounceScale
                    }
                else
                    Modifier
            )
            .then(
                if (!isLoading)
                    Modifier.shadow(elevation = 32.dp, shape = RoundedCornerShape(PIP_CORNER_RADIUS))
                else
                    Modifier
            )
            .border(2.5f.dp, AppTheme.colors.border, RoundedCornerShape(PIP_CORNER_RADIUS))
            .clip(RoundedCornerShape(PIP_CORNER_RADIUS))
            .background(AppTheme.colors.placeholder)
            .pointerInput(imageUrl) {
                // detectPiPDrag receives the state holders rather than the lambdas, so it reads
                // the current callbacks each time.
                awaitPointerEventScope {
                    detectPiPDrag(targetUrl, currentOnTap, currentOnDragEnd, currentOnDragStart, currentOnDrag)
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        val context = LocalContext.current

        // 使用remember保存ImageLoader实例，避免每次重组都重新获取
        val imageLoader = remember {
            // The loader is fetched once per composition of this box and reused for the display
            // request and the dispose-time request.
            ImageLoaderHolder.getImageLoader(context)
        }

        // Each increment changes the memory cache key extra below, which gives AsyncImage a new
        // model and makes it load again.
        var retryCount by remember(targetUrl) { mutableIntStateOf(0) }
        var isImageLoaded by remember(targetUrl) { mutableStateOf(false) }

        // Lets onDispose read the newest URL even though the effect is keyed on targetUrl.
        val currentImageUrl by rememberUpdatedState(imageUrl)

        // When the window leaves composition before a successful load, the download is enqueued
        // again with memory caching off and disk caching on. The image can then land in the disk
        // cache for a later display.
        DisposableEffect(targetUrl) {
            onDispose {
                // 销毁时，如果加载未完成，强制预热下载进磁盘缓存
                if (!isImageLoaded) {
                    LogUtils.debug(PIP_TAG, "[Image] Composable disposed while loading, enqueue warmUp: $targetUrl")
                    // Size.ORIGINAL requests the full-size image rather than the window's small
                    // size.
                    val request = ImageRequest.Builder(context)
                        .data(currentImageUrl)
                        .size(Size.ORIGINAL)
                        .memoryCachePolicy(CachePolicy.DISABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .build()
                    imageLoader.enqueue(request)
                }
            }
        }

        // Crop fills the window while keeping the image's aspect ratio, so edges may be trimmed
        // when the clamped window ratio differs from the image.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imageUrl)
                .memoryCacheKeyExtra("retry", retryCount.toString())
                .build(),
            contentDescription = stringResource(R.string.home_feed_original_photo),
            imageLoader = imageLoader,
            modifier = Modifier.matchParentSize(),
            onState = { state ->
                when (state) {
                    is AsyncImagePainter.State.Loading -> {
                        // Marks the window as loading, which turns off its shadow and bounce
                        // scale.
                        LogUtils.debug(PIP_TAG, "[Image] Loading: $targetUrl, retry=$retryCount")
                        onLoadingStateChange(true)
                    }

                    is AsyncImagePainter.State.Success -> {
                        // 标记图片已加载，用于 DisposableEffect 判断
                        isImageLoaded = true
                        val intrinsicSize = state.painter.intrinsicSize
                        // The size is reported only when both sides are positive; otherwise the
                        // metadata size stays in use.
                        if (intrinsicSize.width > 0f && intrinsicSize.height > 0f) {
                            val actualW = intrinsicSize.width.toInt()
                            val actualH = intrinsicSize.height.toInt()
                            LogUtils.debug(PIP_TAG, "[Image] Success: $targetUrl, actualSize=${actualW}x$actualH, retry=$retryCount")
                            // Sends the decoded size up, which can change the aspect ratio and
                            // therefore the window size and corner positions.
                            onImageSize(actualW, actualH)
                        } else {
                            LogUtils.debug(PIP_TAG, "[Image] Success: $targetUrl, intrinsicSize unavailable")
                        }
                        onLoadingStateChange(false)
                    }

                    is AsyncImagePainter.State.Error -> {
                        // Errors 1 to 3 each trigger a reload. The fourth error ends loading and
                        // leaves the placeholder background showing.
                        if (retryCount < 3) {
                            LogUtils.warn(PIP_TAG, "[Image] Error, retrying (${retryCount + 1}/3): $targetUrl, error=${state.result.throwable.message}")
                            retryCount++
                        } else {
                            LogUtils.error(PIP_TAG, "[Image] Error after 3 retries: $targetUrl, url=$imageUrl, error=${state.result.throwable.message}")
                            onLoadingStateChange(false)
                        }
                    }

                    is AsyncImagePainter.State.Empty -> {
                        // Empty ends the loading state without retrying.
                        LogUtils.warn(PIP_TAG, "[Image] Empty: $targetUrl, url=$imageUrl")
                        onLoadingStateChange(false)
                    }
                }
            },
            contentScale = ContentScale.Crop,
        )
    }
}
