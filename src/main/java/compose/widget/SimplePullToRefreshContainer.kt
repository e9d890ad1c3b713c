/*
 * Adds pull-down-to-refresh and pull-up-to-load-more to a lazy grid by intercepting nested scroll
 * deltas around the content. Two pixel offsets held in Compose state drive everything.
 * topPullOffset sets the height of a header indicator, and loadMorePullOffset shifts the content
 * up to reveal a footer indicator. During a drag, onPostScroll grows an offset from movement the
 * grid could not use, and onPreScroll takes it back before the grid scrolls again. On finger lift,
 * onPreFling decides whether to call onRefresh or onLoadMore and launches the animation that parks
 * or collapses the indicator. LaunchedEffects react to changes in refreshing, loadingMore, enabled
 * and keepIndicator, and stored Jobs let a new drag or animation cancel one already running.
 */
package compose.widget

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import app.deeplink.DensityUtils
import drawable.CommonIcons
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kert.AppTheme
import dimen.pxToDp

@Composable
fun SimplePullToRefreshContainer(
    modifier: Modifier = Modifier,
    refreshing: Boolean,
    loadingMore: Boolean,
    canLoadMore: Boolean,
    enabled: Boolean = true,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    keepIndicator: Boolean = false,
    onReset: (() -> Unit)? = null,
    bottomPadding: Dp = 0.dp,
    gridState: LazyGridState,
    icon: Int = CommonIcons.commonLoadingIcon,
    content: @Composable BoxScope.() -> Unit
) {
    val density = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current
    // Both thresholds are 60dp in pixels, for example 180px at density 3, and the layout and fling
    // logic compare offsets against them.
    val refreshThreshold = with(density) { 60.dp.toPx() }
    val loadMoreThreshold = with(density) { 60.dp.toPx() }
    val scope = rememberCoroutineScope()
    // Pixel height of the header indicator. Because onPostScroll adds only half of each drag
    // delta, at density 3 the finger must travel 360px to reach the 180px threshold.
    var topPullOffset by remember { mutableFloatStateOf(0f) }
    var loadMorePullOffset by remember { mutableFloatStateOf(0f) }
    var refreshRotation by remember { mutableFloatStateOf(0f) }
    var loadMoreRotation by remember { mutableFloatStateOf(0f) }
    // Set when this container starts a refresh, either by a fling past the threshold or through
    // keepIndicator. The refreshing effect collapses the header only when this flag is set.
    var isPullConsumed by remember { mutableStateOf(false) }
    // Limits the haptic tick to one per pull. It is cleared on finger lift, when loading more
    // ends, and when the widget is disabled.
    var hasTriggeredThresholdVibration by remember { mutableStateOf(false) }
    // Holds the keepIndicator park animation, so a new downward drag can cancel it.
    var resetAnimationJob by remember { mutableStateOf<Job?>(null) }
    var refreshRestoreJob by remember { mutableStateOf<Job?>(null) }
    var loadMoreRestoreJob by remember { mutableStateOf<Job?>(null) }
    // Holds the header animation started on finger lift.
    var keepIndicatorJob by remember { mutableStateOf<Job?>(null) }
    var loadMoreRequestedInDrag by remember { mutableStateOf(false) }

    // Runs only when both enabled and keepIndicator are false. It cancels pending animations, then
    // collapses the header and the footer. Each animate call suspends, so the footer collapse
    // starts after the header's 300ms finish, and onReset fires in between.
    LaunchedEffect(enabled, keepIndicator) {
        if (enabled || keepIndicator) return@LaunchedEffect
        refreshRestoreJob?.cancel()
        loadMoreRestoreJob?.cancel()
        resetAnimationJob?.cancel()
        keepIndicatorJob?.cancel()
        animate(topPullOffset, 0f, animationSpec = tween(durationMillis = 300)) { value, _ ->
            topPullOffset = value
            if (value <= 0f) {
                refreshRotation = 0f
            }
        }
        onReset?.invoke()
        animate(loadMorePullOffset, 0f, animationSpec = tween(durationMillis = 300)) { value, _ ->
            loadMorePullOffset = value
            if (value <= 0f) {
                loadMoreRotation = 0f
            }
        }
        isPullConsumed = false
        hasTriggeredThresholdVibration = false
        loadMoreRequestedInDrag = false
    }

    // Collapses the header once a refresh this container started has finished. On first
    // composition refreshing is false and isPullConsumed is false, so nothing happens.
    LaunchedEffect(refreshing) {
        if (refreshing || !isPullConsumed) return@LaunchedEffect
        resetAnimationJob?.cancel()
        animate(topPullOffset, 0f, animationSpec = tween(durationMillis = 300)) { value, _ ->
            topPullOffset = value
            if (value <= 0f) {
                refreshRotation = 0f
            }
        }
        onReset?.invoke()
        isPullConsumed = false
        loadMoreRequestedInDrag = false
    }

    // When loadingMore turns false, any footer still showing is collapsed from where it stands.
    // For example, 120px at value 0.5 becomes 60px while the icon has turned an extra 180 degrees.
    LaunchedEffect(loadingMore) {
        if (loadingMore) return@LaunchedEffect
        loadMoreRestoreJob?.cancel()
        hasTriggeredThresholdVibration = false
        // With the footer already hidden there is nothing to animate.
        if (loadMorePullOffset <= 0f) return@LaunchedEffect

        val startOffset = loadMorePullOffset
        val startRotation = loadMoreRotation
        val animationDurationMillis = 500

        AnimationState(initialValue = 0f).animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = animationDurationMillis)
        ) {
            loadMorePullOffset = startOffset * (1f - value)
            loadMoreRotation = startRotation + value * 360f
        }
        // Forces an exact zero so the footer, which is drawn only while the offset is above 0, is
        // removed.
        loadMorePullOffset = 0f
    }

    // Starts a refresh programmatically when keepIndicator becomes true while enabled, idle and
    // scrolled to the top. It marks the pull as consumed, so the refreshing effect collapses the
    // header later.
    LaunchedEffect(keepIndicator, enabled) {
        if (!keepIndicator || !enabled || refreshing) return@LaunchedEffect
        if (gridState.canScrollBackward) return@LaunchedEffect
        resetAnimationJob?.cancel()
        isPullConsumed = true
        loadMoreRequestedInDrag = false
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        onRefresh()
        // 保持指示器停在刷新阈值处
        resetAnimationJob = scope.launch {
            val startOffset = topPullOffset
            val startRotation = refreshRotation
            AnimationState(initialValue = 0f).animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 300)
            ) {
                // Moves the header from its current height to the threshold. For example, starting
                // at 0 with a 180px threshold, value 0.5 gives 90px, and the icon makes one full
                // extra turn over the 300ms.
                topPullOffset = startOffset + (refreshThreshold - startOffset) * value
                refreshRotation = startRotation + value * 360f
            }
        }
    }

    // Rebuilt when these keys change, because those parameters are captured by value. The offsets
    // and jobs are state delegates, so their current values are always read.
    val connection = remember(refreshing, canLoadMore, loadingMore, enabled) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Only direct user drags move the indicators, so fling momentum never pulls them
                // out.
                if (!enabled || source != NestedScrollSource.UserInput) return Offset.Zero
                // 先收回已拉出的距离，再交给列表滚动
                if (available.y < 0f && topPullOffset > 0f) {
                    val nextTopPullOffset = (topPullOffset + available.y).coerceAtLeast(0f)
                    val consumedY = nextTopPullOffset - topPullOffset
                    topPullOffset = nextTopPullOffset
                    return Offset(0f, consumedY)
                }
                // Mirror case for the footer. With offset 40 and available +25, the offset becomes
                // 15 and all 25 is consumed.
                if (available.y > 0f && loadMorePullOffset > 0f) {
                    val nextLoadMoreOffset = (loadMorePullOffset - available.y).coerceAtLeast(0f)
                    val consumedY = loadMorePullOffset - nextLoadMoreOffset
                    loadMorePullOffset = nextLoadMoreOffset
                    return Offset(0f, consumedY)
                }
                return Offset.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                if (!enabled || source != NestedScrollSource.UserInput) return Offset.Zero
                // Downward movement left over after the grid reached its top grows the header at
                // half rate. The whole delta is reported as consumed.
                if (available.y > 0f && !refreshing && !gridState.canScrollBackward) {
                    resetAnimationJob?.cancel()
                    keepIndicatorJob?.cancel()
                    topPullOffset += available.y * 0.5f
                    if (topPullOffset >= refreshThreshold && !hasTriggeredThresholdVibration) {
                        hasTriggeredThresholdVibration = true
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                    return Offset(0f, available.y)
                }
                // Upward movement left over at the end of the grid grows the footer, since
                // available.y is negative. For example, -40 adds 20px, and this happens only while
                // more items can be loaded and none are loading.
                if (available.y < 0f && canLoadMore && !loadingMore && !gridState.canScrollForward) {
                    refreshRestoreJob?.cancel()
                    loadMoreRestoreJob?.cancel()
                    loadMorePullOffset =
                        (loadMorePullOffset - available.y * 0.5f).coerceAtLeast(0f)
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            /**
             * Runs on finger lift. Returning the full velocity when an indicator is out consumes
             * the fling, so the grid does not fling as well.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (!enabled) return Velocity.Zero
                if (topPullOffset > 0f) {
                    // With a 180px threshold, a 200px pull parks the header at 180 and refreshes,
                    // while a 100px pull collapses it to 0.
                    val reachedThreshold = topPullOffset >= refreshThreshold
                    hasTriggeredThresholdVibration = false
                    if (reachedThreshold) {
                        isPullConsumed = true
                        // If a refresh is already running, the header is parked again without
                        // calling onRefresh a second time.
                        if (!refreshing) {
                            onRefresh()
                        }
                    }
                    keepIndicatorJob?.cancel()
                    keepIndicatorJob = scope.launch {
                        val startOffset = topPullOffset
                        val targetOffset = if (reachedThreshold) refreshThreshold else 0f
                        val startRotation = refreshRotation
                        AnimationState(initialValue = 0f).animateTo(
                            targetValue = 1f,
                            animationSpec = tween(durationMillis = 300)
                        ) {
                            topPullOffset = startOffset + (targetOffset - startOffset) * value
                            refreshRotation = startRotation + value * 360f
                        }
                    }
                    return available
                }
                if (loadMorePullOffset > 0f) {
                    // onLoadMore fires only past 60dp, and the footer animates back over 500ms
                    // either way. If loadingMore later turns false, the loadingMore effect takes
                    // over the collapse.
                    if (loadMorePullOffset >= loadMoreThreshold && canLoadMore && !loadingMore) {
                        onLoadMore()
                    }
                    loadMoreRestoreJob?.cancel()
                    loadMoreRestoreJob = scope.launch {
                        val currentOffset = loadMorePullOffset
                        val currentRotation = loadMoreRotation
                        val animationDurationMillis = 500
                        AnimationState(initialValue = 0f).animateTo(
                            targetValue = 1f,
                            animationSpec = tween(durationMillis = animationDurationMillis)
                        ) {
                            loadMorePullOffset = currentOffset * (1f - value)
                            loadMoreRotation = currentRotation + value * 360f
                        }
                        loadMorePullOffset = 0f
                        // Keeps the accumulated rotation, so the icon angle does not jump on the
                        // next pull.
                        loadMoreRotation = currentRotation + 360f
                    }
                    return available
                }
                return Velocity.Zero
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header box sits above the content, so its height pushes the grid down. It is zero
        // when the widget is disabled.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (enabled) pxToDp(topPullOffset) else 0.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(icon),
                contentDescription = "Refreshing",
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.Center)
                    .rotate(
                        if (refreshThreshold > 0f) {
                            // The icon turns with the pull: one full turn at the threshold, plus
                            // any extra rotation from the animations. The check avoids dividing by
                            // zero.
                            topPullOffset / refreshThreshold * 360f + refreshRotation
                        } else {
                            refreshRotation
                        }
                    ),
                colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
            )
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .then(
                    if (enabled) {
                        // The connection is attached only when enabled, and its callbacks check
                        // enabled again.
                        Modifier.nestedScroll(connection)
                    } else {
                        Modifier
                    }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .offset(y = if (enabled) -pxToDp(loadMorePullOffset) else 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }

            // The footer exists only while it is being pulled or is collapsing.
            if (enabled && canLoadMore && loadMorePullOffset > 0f) {
                Box(
                    modifier = Modifier
                        .padding(bottom = bottomPadding)
                        .fillMaxWidth()
                        .height(60.dp)
                        .align(Alignment.BottomCenter)
                        // 距离底部的间距 动画
                        .offset(y = 60.dp - DensityUtils.getPx2dp(loadMorePullOffset).dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(icon),
                        contentDescription = "Loading More",
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Center)
                            .rotate(
                                if (loadMoreThreshold > 0f) {
                                    // Same rotation rule as the header, measured against the
                                    // load-more threshold.
                                    loadMorePullOffset / loadMoreThreshold * 360f + loadMoreRotation
                                } else {
                                    loadMoreRotation
                                }
                            ),
                        colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
                    )
                }
            }
        }
    }
}
