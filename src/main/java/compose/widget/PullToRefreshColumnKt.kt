/*
 * Wraps a LazyColumn with pull-down-to-refresh and pull-up-to-load-more, driven by a
 * NestedScrollConnection. When the list is at an edge, finger drags grow offsetY (the height of a
 * header item) or bottomOffset (an upward shift of the list that uncovers a bottom indicator), at
 * half the drag distance. On release, onPreFling either commits, holding the offset at the 60dp
 * threshold and calling onRefresh or onLoadMore, or springs back. LaunchedEffects keep the
 * internal flags in step with the caller's isRefreshing, externalRefresh and isLoadingMore, and
 * the caller clearing isRefreshing or isLoadingMore is what retracts an indicator. One infinite
 * transition supplies the spin for both indicators.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import drawable.CommonIcons
import kotlinx.coroutines.launch
import kert.AppTheme

/**
 * refreshEnabled and canLoadMore default to false, so neither gesture does anything unless the
 * caller turns it on. The caller's items go between a header item that holds the refresh indicator
 * and a trailing spacer item.
 */
@Composable
fun PullToRefreshColumn(
    modifier: Modifier = Modifier,
    indicatorIcon: Int = CommonIcons.commonLoadingIcon,
    isRefreshing: Boolean = false,
    refreshEnabled: Boolean = false,
    isLoadingMore: Boolean = false,
    canLoadMore: Boolean = false,
    hapticEnabled: Boolean = true,
    externalRefresh: Boolean = false,
    onExternalRefreshEnd: (() -> Unit)? = null,
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    state: LazyListState = rememberLazyListState(),
    values: PaddingValues = PaddingValues(0.dp),
    vertical: Arrangement.Vertical = Arrangement.Top,
    horizontal: Alignment.Horizontal = Alignment.Start,
    content: LazyListScope.() -> Unit
) {
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current
    // Used only for the bottom bounce-back, so onPreFling can return at once instead of suspending
    // until the animation ends.
    val scope = rememberCoroutineScope()

    // 刷新阈值: 60dp
    val threshold = with(density) { 60.dp.toPx() }

    // 顶部偏移量
    var offsetY by remember { mutableFloatStateOf(0f) }
    // 底部偏移量
    var bottomOffset by remember { mutableFloatStateOf(0f) }

    // 顶部是否正在刷新
    var isTopRefreshing by remember { mutableStateOf(false) }
    // 底部上拉是否已超过阈值
    var bottomPastThreshold by remember { mutableStateOf(false) }
    // 顶部下拉是否已超过阈值
    var canTriggerRefresh by remember { mutableStateOf(false) }
    // 底部偏移量是否已回到初始位置
    var isAtInitialPosition by remember { mutableStateOf(false) }
    // 顶部刷新图标是否在旋转
    var isTopSpinning by remember { mutableStateOf(false) }
    // 底部是否正在加载
    var isBottomLoading by remember { mutableStateOf(false) }
    // 刷新是否由组件内部发起
    var refreshRequested by remember { mutableStateOf(false) }

    // 刷新图标旋转动画
    val infiniteTransition = rememberInfiniteTransition(label = "refresh_rotation")
    // While nothing spins, the target equals the initial value and the angle stays at 0. While
    // either indicator spins, it runs from 0 to 360 every 1000 ms and then restarts, so 250 ms in
    // it is about 90 degrees.
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = if (isTopSpinning || isBottomLoading) 360f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "refresh_rotation"
    )

    // Only a false isRefreshing after a top refresh has started resets the header. The effect also
    // runs when isTopRefreshing is set, so an onRefresh that leaves isRefreshing false still ends
    // the refresh. onExternalRefreshEnd fires only if the refresh was started through
    // externalRefresh, which sets refreshRequested.
    LaunchedEffect(isRefreshing, isTopRefreshing) {
        // A true isRefreshing also takes over a refresh the caller started elsewhere, but offsetY
        // is not raised here, so the header icon only shows if the header is already open.
        if (isRefreshing) {
            isTopRefreshing = true
            isTopSpinning = true
        } else if (isTopRefreshing) {
            // 刷新结束，收回顶部偏移量
            isTopRefreshing = false
            isTopSpinning = false
            canTriggerRefresh = false
            // The header snaps shut without animation.
            offsetY = 0f
            if (refreshRequested) {
                refreshRequested = false
                onExternalRefreshEnd?.invoke()
            }
        }
    }

    // 由外部发起顶部刷新
    LaunchedEffect(externalRefresh) {
        // This is ignored while a top refresh is already running or isRefreshing is set. The list
        // scrolls to item 0 first so the header item holding the indicator is on screen.
        if (externalRefresh && !isRefreshing && !isTopRefreshing) {
            // The effect reruns only when externalRefresh changes, so the caller must set it false
            // and then true again to start another refresh.
            state.scrollToItem(0)
            // Opens the header to the same held height that a committed pull gesture leaves.
            offsetY = threshold
            if (hapticEnabled) {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            }
            canTriggerRefresh = false
            refreshRequested = true
            isTopRefreshing = true
            isTopSpinning = true
            onRefresh()
        }
    }

    // isLoadingMore defaults to false. Clearing it ends the bottom spin and drops bottomOffset
    // to 0.
    LaunchedEffect(isLoadingMore) {
        // isBottomLoading blocks new bottom pulls in onPostScroll and keeps onPreScroll from
        // shrinking the held footer.
        if (isLoadingMore) {
            isBottomLoading = true
        } else {
            // 加载结束，收回底部偏移量
            isBottomLoading = false
            bottomPastThreshold = false
            // Snapping bottomOffset to 0 also moves the list back down, because its offset is
            // -bottomOffset.
            bottomOffset = 0f
        }
    }

    // 连接嵌套滚动
    val nestedScrollConnection =
        remember(isRefreshing, refreshEnabled, canLoadMore) {
            // The connection is rebuilt only when these keys change. The offsets and flags are
            // state objects that are read on each call, so they stay current without being keys.
            object : NestedScrollConnection {
                /**
                 * Runs before the list scrolls. A drag against an open header or footer shrinks
                 * that first, and the list scrolls only after it is fully retracted.
                 */
                override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                    // 反向滑动时先收回已有的偏移量
                    if (available.y < 0f && offsetY > 0f && !isTopSpinning) {
                        // Both numbers are negative here, so maxOf caps the amount at offsetY. For
                        // example, offsetY 30 with available.y -50 gives -30, which leaves offsetY
                        // at 0 and passes the remaining -20 to the list.
                        val consumed = maxOf(available.y, -offsetY)
                        offsetY += consumed
                        return Offset(0f, consumed)
                    }
                    if (available.y > 0f && bottomOffset > 0f && !isBottomLoading) {
                        val consumed = minOf(available.y, bottomOffset)
                        bottomOffset -= consumed
                        // When a drag fully retracts the footer, this flag stops onPreFling from
                        // committing or animating.
                        isAtInitialPosition = bottomOffset <= 0f
                        return Offset(0f, consumed)
                    }
                    return Offset.Zero
                }

                override fun onPostScroll(
                    consumed: Offset,
                    available: Offset,
                    source: NestedScrollSource
                ): Offset {
                    // Only finger drags stretch the offsets. Fling momentum that reaches an edge
                    // is not consumed, so the list just stops there.
                    if (source != NestedScrollSource.UserInput) {
                        return Offset.Zero
                    }
                    // 顶部下拉
                    if (available.y > 0f && refreshEnabled && !isRefreshing && !isTopRefreshing && !state.canScrollBackward) {
                        // Half the drag is applied as resistance, so 120 px of finger travel past
                        // the top opens the header by 60 px.
                        offsetY += available.y / 2
                        // The flag flips once per pull, so the haptic fires only once. It stays
                        // true even if onPreScroll later shrinks offsetY below the threshold,
                        // until onPreFling clears it.
                        if (offsetY >= threshold && !canTriggerRefresh) {
                            canTriggerRefresh = true
                            if (hapticEnabled) {
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            }
                        }
                        // The whole delta is reported as consumed, even though only half was
                        // applied, so no outer scroller receives the rest.
                        return Offset(0f, available.y)
                    }
                    // 底部上拉
                    if (available.y < 0f && canLoadMore && !isBottomLoading && !state.canScrollForward) {
                        isAtInitialPosition = false
                        // available.y is negative when pulling up, so subtracting half of it grows
                        // bottomOffset.
                        bottomOffset -= available.y / 2
                        if (bottomOffset >= threshold && !bottomPastThreshold) {
                            bottomPastThreshold = true
                            if (hapticEnabled) {
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            }
                        }
                        return Offset(0f, available.y)
                    }
                    return Offset.Zero
                }

                /**
                 * Runs when the finger lifts, before the list flings. Returning Velocity.Zero
                 * leaves the whole fling velocity to the list.
                 */
                override suspend fun onPreFling(available: Velocity): Velocity {
                    // Skipped while a refresh runs, so the header held at the threshold is not
                    // collapsed by later flings.
                    if (offsetY > 0f && !isTopRefreshing) {
                        if (canTriggerRefresh) {
                            isTopRefreshing = true
                            isTopSpinning = true
                            // Any pull past the threshold settles at exactly the threshold. An 80
                            // px pull over a 60 px threshold, for example, drops back to 60.
                            offsetY = threshold
                            onRefresh()
                        } else {
                            // The header collapses instantly, unlike the footer, which animates
                            // back.
                            offsetY = 0f
                        }
                        canTriggerRefresh = false
                    }
                    // isAtInitialPosition keeps this from running again after a drag has already
                    // retracted the footer or a bounce has finished.
                    if (bottomOffset > 0f && !isBottomLoading && !isAtInitialPosition) {
                        if (bottomPastThreshold) {
                            // Holds the bottom indicator at the threshold height until
                            // isLoadingMore is cleared.
                            bottomOffset = threshold
                            onLoadMore()
                        } else {
                            // 未达到阈值时回弹
                            scope.launch {
                                // animate runs with its default spec and writes bottomOffset on
                                // every frame. The flag is set only after the animation finishes.
                                animate(bottomOffset, 0f) { value, _ -> bottomOffset = value }
                                isAtInitialPosition = true
                            }
                        }
                    }
                    return Velocity.Zero
                }
            }
        }

    // The list is shifted up by bottomOffset, and clipping hides the part pushed above the box.
    Box(
        modifier = modifier.clipToBounds()
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection)
                .offset(y = with(density) { (-bottomOffset).toDp() }),
            state = state,
            contentPadding = values,
            verticalArrangement = vertical,
            horizontalAlignment = horizontal,
            content = {
                // 顶部刷新指示器
                item {
                    // The header's height equals offsetY, so pulling pushes the first real item
                    // down by the same amount.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(with(density) { offsetY.toDp() })
                    ) {
                        // A collapsed header has zero height and draws nothing.
                        if (offsetY > 0f) {
                            Image(
                                painter = painterResource(indicatorIcon),
                                contentDescription = "Refreshing",
                                modifier = Modifier
                                    .size(24.dp)
                                    .align(Alignment.Center)
                                    .rotate(
                                        if (isTopSpinning) {
                                            rotationAngle
                                        } else if (threshold > 0f) {
                                            // Before the refresh commits, the icon turns with the
                                            // pull. At half the threshold it reads 180 degrees, at
                                            // the threshold a full turn, and past it more.
                                            offsetY / threshold * 360f
                                        } else {
                                            // Guards the division, since the threshold is 0 only
                                            // if the density converts 60dp to 0 px.
                                            0f
                                        }
                                    ),
                                colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
                            )
                        }
                    }
                }
                content()
                item {
                    // Keeps the last item clear of the navigation bar.
                    Spacer(modifier = Modifier.navigationBarsPadding())
                }
            }
        )

        // 显示底部刷新指示器
        if (canLoadMore && bottomOffset > 0f) {
            // Drawn after the list, so it overlays the strip that the upward shift uncovers,
            // sitting above the navigation bar inset and as tall as bottomOffset.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .height(with(density) { bottomOffset.toDp() })
            ) {
                Image(
                    painter = painterResource(indicatorIcon),
                    contentDescription = "Loading More",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.Center)
                        .rotate(
                            if (isBottomLoading) {
                                rotationAngle
                            } else if (threshold > 0f) {
                                // The same pull-linked rotation as the header, based on
                                // bottomOffset.
                                bottomOffset / threshold * 360f
                            } else {
                                0f
                            }
                        ),
                    colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
                )
            }
        }
    }

}
