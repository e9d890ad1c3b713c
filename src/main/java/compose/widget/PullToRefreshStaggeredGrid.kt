/*
 * Wraps a lazy vertical staggered grid with a pull-down refresh header and a pull-up load-more
 * footer, both driven by a nested scroll connection that takes the drag the grid leaves over. The
 * header is the grid's first full-line item, whose height follows refreshHeightPx. The footer is a
 * box drawn over the bottom while the whole grid is shifted up by footerOffset. On release,
 * onPreFling either calls onRefresh or onLoadMore, or springs the surface back. Two effects keyed
 * on the caller's refreshing and expandFooter flags then collapse the header or expand and
 * collapse the footer, clearing the shared lock flags in the process.
 */
package compose.widget

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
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
import androidx.compose.ui.draw.clipToBounds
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
import kotlinx.coroutines.launch
import kotlin.math.max
import kert.AppTheme

@Composable
fun PullToRefreshStaggeredGrid(
    modifier: Modifier = Modifier,
    iconRes: Int,
    columns: StaggeredGridCells,
    refreshing: Boolean,
    loadingMore: Boolean = false,
    expandFooter: Boolean = loadingMore,
    showLoadingMore: Boolean = false,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit = {},
    gridState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalItemSpacing: Dp = 0.dp,
    horizontalItemSpacing: Dp = 0.dp,
    content: LazyStaggeredGridScope.() -> Unit
) {
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()
    
    // One distance serves three roles: the point where the header arms, the point where a footer
    // pull arms, and the height the footer expands to. At a density of 3.0 it is 180px.
    val refreshThreshold = with(density) { 60.dp.toPx() }
    // The header height in pixels. The scroll handlers keep it between 0 and refreshThreshold.
    var refreshHeightPx by remember { mutableFloatStateOf(0f) }
    // The footer height and the grid's upward shift. It is held as a state object and read through
    // floatValue. A drag is never clamped here, so it can go past refreshThreshold.
    val footerOffset = remember { mutableFloatStateOf(0f) }
    // Set once the header reaches the threshold in the current drag. It is cleared when the header
    // shrinks below it or after the collapse animation.
    var refreshTriggered by remember { mutableStateOf(false) }
    // Set when onLoadMore has been called. While set, footer drags are ignored, until a full
    // footer collapse or a new header pull clears it.
    var loadTriggered by remember { mutableStateOf(false) }
    // Set by a release that started a refresh. It blocks new header pulls until the collapse
    // effect finishes.
    var snapBackTriggered by remember { mutableStateOf(false) }
    // Set once the footer is pulled past the threshold in the current drag.
    var canDoLoadMore by remember { mutableStateOf(false) }
    // While true, the header icon uses the spinning rotation instead of a pull-based angle.
    var isLoadingState by remember { mutableStateOf(false) }
    // The footer's equivalent of isLoadingState. It is set only when the footer expansion lands
    // exactly on the threshold.
    var isLoadingMore by remember { mutableStateOf(false) }

    val infiniteTransition = rememberInfiniteTransition(label = "refresh_rotation")
    // While either loading flag is set, this turns 0 to 360 degrees once per second and restarts.
    // Otherwise the target is 0, so the value stays at 0.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = if (isLoadingState || isLoadingMore) 360f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "refresh_rotation"
    )

    // 刷新结束后将头部收回并重置状态
    LaunchedEffect(refreshing, snapBackTriggered) {
        // Only a release that actually started a refresh sets snapBackTriggered. A plain change of
        // refreshing to false therefore never collapses a header the user is still dragging. The
        // effect also runs when snapBackTriggered is set, so a refresh callback that leaves
        // refreshing false, or sets it and clears it again before the next frame, still collapses
        // the header. The animation starts from the threshold because an armed header is always
        // clamped there.
        if (!refreshing && snapBackTriggered) {
            animate(
                initialValue = refreshThreshold,
                targetValue = 0f,
                animationSpec = tween(durationMillis = 300),
                block = { value, _ ->
                    refreshHeightPx = value
                }
            )
            // These flags are cleared only after the animation ends, so snapBackTriggered keeps
            // blocking new pulls in onPostScroll while the header is still collapsing.
            snapBackTriggered = false
            isLoadingState = false
            refreshTriggered = false
        }
    }

    // expandFooter drives only the footer. True expands it to the threshold and false collapses it.
    LaunchedEffect(expandFooter) {
        if (expandFooter) {
            animate(
                initialValue = footerOffset.floatValue,
                targetValue = refreshThreshold,
                animationSpec = tween(300)
            ) { value, _ ->
                footerOffset.floatValue = value
                // The final frame of the animation reports exactly the target value, so the
                // spinner starts only once the footer has fully expanded.
                if (value == refreshThreshold) {
                    isLoadingMore = true
                }
            }
        } else {
            animate(
                initialValue = footerOffset.floatValue,
                targetValue = 0f,
                animationSpec = tween(300)
            ) { value, _ ->
                footerOffset.floatValue = value
                // When loadingMore is still true, the footer collapses but the locks stay set, so
                // footer drags remain ignored.
                if (value == 0f && !loadingMore) {
                    isLoadingMore = false
                    canDoLoadMore = false
                    loadTriggered = false // 完全收回后解除锁定，等待下一次
                }
            }
        }
    }

    // The connection is rebuilt when these inputs change, so the captured values stay
    // current. The other flags are state reads and are seen live.
    val nestedScrollConnection = remember(refreshing, loadingMore, showLoadingMore, onRefresh, onLoadMore, gridState) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // This skips the header-shrinking branch below while a load is pending, so that
                // branch cannot clear loadTriggered or zero the footer. The grid takes the drag
                // instead.
                if (showLoadingMore && (loadTriggered || loadingMore) && available.y < 0) {
                    return Offset.Zero
                }

                // The visible header absorbs an upward drag before the grid scrolls. With the
                // header at 180px and available.y at -50, the height becomes 130 and all -50 is
                // consumed. At -250 the height drops to 0, only -180 is consumed, and the grid
                // receives the other -70.
                if (available.y < 0 && refreshHeightPx > 0) {
                    // During a refresh, the header is not shrunk. The grid scrolls it away as an
                    // ordinary item.
                    if (refreshing) return Offset.Zero
                    val newHeight = max(0f, refreshHeightPx + available.y)
                    val consumed = newHeight - refreshHeightPx
                    refreshHeightPx = newHeight
                    if (newHeight < refreshThreshold) refreshTriggered = false
                    if (newHeight == 0f) isLoadingState = false
                    
                    // Shrinking the header cancels any footer pull and hides the footer at once.
                    canDoLoadMore = false
                    loadTriggered = false
                    footerOffset.floatValue = 0f
                    
                    return Offset(0f, consumed)
                }
                return Offset.Zero
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // Positive means a downward drag that the grid could not use.
                val dragDelta = available.y 

                // 处理下拉刷新 (Pull to Refresh)
                if (dragDelta > 0 && gridState.firstVisibleItemIndex == 0 && gridState.firstVisibleItemScrollOffset == 0) {
                    // The drag is left unconsumed here, so it passes on to any parent.
                    if (refreshing || isLoadingState || snapBackTriggered) return Offset.Zero

                    val wasAtZero = refreshHeightPx == 0f
                    val newHeight = refreshHeightPx + dragDelta
                    
                    // Starting a new header pull while a load is locked releases the lock and
                    // hides the footer.
                    if (wasAtZero && loadTriggered) {
                        loadTriggered = false
                        footerOffset.floatValue = 0f
                    }

                    // With a threshold of 180, a height of 150 and a delta of 50, the new height
                    // of 200 is clamped to 180. The haptic pulse fires only on the first crossing.
                    // The whole delta is still consumed, so the extra drag is swallowed.
                    if (newHeight >= refreshThreshold) {
                        refreshHeightPx = refreshThreshold
                        if (!refreshTriggered) haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        refreshTriggered = true
                    } else {
                        refreshHeightPx = newHeight
                        if (wasAtZero) haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                    return Offset(0f, dragDelta)
                }

                // 处理上拉加载更多 (Load More)
                if (showLoadingMore && dragDelta < 0 && refreshHeightPx == 0f) {
                    if (loadTriggered || loadingMore || refreshing || isLoadingState) return Offset.Zero

                    // dragDelta is negative here, so a delta of -30 grows the offset by 30.
                    val newOffset = footerOffset.floatValue - dragDelta
                    footerOffset.floatValue = newOffset

                    // 越过阈值后允许松手时加载更多
                    if (newOffset >= refreshThreshold && !canDoLoadMore) {
                        canDoLoadMore = true
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                    
                    return Offset(0f, dragDelta)
                }
                
                return Offset.Zero
            }

            /**
             * Returning Velocity.Zero leaves the whole fling to the grid.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                // 松手时：已越过阈值则触发刷新，否则回弹
                if (refreshTriggered && !snapBackTriggered) {
                    snapBackTriggered = true
                    isLoadingState = true
                    onRefresh()
                } else if (!snapBackTriggered && refreshHeightPx > 0f) {
                    // The animation is launched rather than awaited, so the release returns at
                    // once. It is skipped while a refresh owns the header.
                    coroutineScope.launch {
                        animate(
                            initialValue = refreshHeightPx,
                            targetValue = 0f,
                            animationSpec = tween(300)
                        ) { value, _ ->
                            refreshHeightPx = value
                        }
                    }
                }

                // 松手时：已越过阈值则触发加载更多，否则回弹
                if (canDoLoadMore && !loadTriggered) {
                    // The footer stays at its dragged offset until the caller changes expandFooter
                    // and the footer effect animates it.
                    loadTriggered = true
                    onLoadMore()
                } else if (!loadTriggered && footerOffset.floatValue > 0f) {
                    coroutineScope.launch {
                        animate(
                            initialValue = footerOffset.floatValue,
                            targetValue = 0f,
                            animationSpec = tween(300)
                        ) { value, _ ->
                            footerOffset.floatValue = value
                        }
                    }
                }
                return Velocity.Zero
            }
        }
    }

    // Clipping keeps the upward-shifted grid and the footer inside this box.
    Box(modifier = modifier.clipToBounds()) {
        LazyVerticalStaggeredGrid(
            columns = columns,
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection)
                .offset(y = with(density) { (-footerOffset.floatValue).toDp() }),
            state = gridState,
            contentPadding = contentPadding,
            verticalItemSpacing = verticalItemSpacing,
            horizontalArrangement = Arrangement.spacedBy(horizontalItemSpacing),
        ) {
            item(span = StaggeredGridItemSpan.FullLine) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(with(density) { refreshHeightPx.toDp() })
                ) {
                    if (refreshHeightPx > 0) {
                        // When not spinning, the angle follows the pull: 90px of a 180px threshold
                        // gives 180 degrees. The threshold check avoids a division by zero.
                        val angle = if (isLoadingState) rotation else if (refreshThreshold > 0) (refreshHeightPx / refreshThreshold * 360f) else 0f
                        Image(
                            painter = painterResource(iconRes),
                            contentDescription = "Refreshing",
                            modifier = Modifier
                                .size(24.dp)
                                .align(Alignment.Center)
                                .rotate(angle),
                            colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
                        )
                    }
                }
            }
            
            // The caller's items sit between the header item and a trailing item with zero height.
            content()

            item(span = StaggeredGridItemSpan.FullLine) {
                Box(modifier = Modifier.height(0.dp))
            }
        }
        
        // Declared after the grid, so this box draws on top of it. navigationBarsPadding keeps the
        // icon above the navigation bar.
        if (showLoadingMore && footerOffset.floatValue > 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .height(with(density) { footerOffset.floatValue.toDp() })
            ) {
                // The footer offset can go past the threshold during a drag, so the angle can
                // exceed 360. For example, 270px out of 180px gives 540 degrees, which looks the
                // same as 180 degrees.
                val loaderRotation = when {
                    isLoadingMore -> rotation
                    refreshThreshold > 0 -> (footerOffset.floatValue / refreshThreshold) * 360f
                    else -> 0f
                }
                
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = "Loading More",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.Center)
                        .rotate(loaderRotation),
                    colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
                )
            }
        }
    }
}
