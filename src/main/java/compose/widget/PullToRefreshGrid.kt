/*
 * Renders a vertical lazy grid with a pull-down refresh header and a pull-up load-more footer,
 * each drawn as a tinted icon that rotates. A NestedScrollConnection turns drag deltas into pixel
 * heights kept in shared float states. A downward drag at the top grows the header item. An upward
 * drag past the end grows the footer, while the grid is shifted up by the same amount. Crossing a
 * 60 dp threshold calls onRefresh or onLoadMore behind a flag and starts the spin. Two
 * LaunchedEffects keyed on the caller's refreshing and isLoadingMore flags then animate the
 * heights open to the threshold or back to zero as those flags change.
 */
package compose.widget

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.scrollBy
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kert.AppTheme

/**
 * The parameter order lets isLoadingMore default to initiallySpilled, so a spilled start opens the
 * footer on first composition when showLoadingMore is also true. The refreshing and isLoadingMore
 * flags belong to the caller; the widget reports pulls only through the two callbacks.
 */
@Composable
fun PullToRefreshGrid(
    modifier: Modifier = Modifier,
    indicatorRes: Int = CommonIcons.commonLoadingIcon,
    columns: GridCells,
    refreshEnabled: Boolean = true,
    refreshing: Boolean,
    initiallySpilled: Boolean = false,
    isLoadingMore: Boolean = initiallySpilled,
    showLoadingMore: Boolean = false,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit = {},
    gridState: LazyGridState = rememberLazyGridState(),
    userScrollEnabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: LazyGridScope.() -> Unit
) {
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current

    val scope = rememberCoroutineScope()
    // Shared threshold for both areas, in pixels. At density 2.75 it is 165 px, the value used in
    // the examples below; the spinner angle and the refresh delay scale against it.
    val refreshTriggerPx = with(density) { 60.dp.toPx() }
    // Header height in pixels. Post-scroll drags grow it, and pre-scroll drags, flings and the
    // refreshing effect shrink it.
    val refreshHeight = remember { mutableFloatStateOf(0f) }
    // Footer height in pixels. It is also the distance the grid is shifted up, so the footer
    // appears below the last row.
    val loadMoreHeight = remember { mutableFloatStateOf(0f) }
    // Latch that lets onRefresh fire only once while a drag stays past the threshold. It also
    // tells the collapse branch that the header was opened.
    val isRefreshTriggered = remember { mutableStateOf(false) }
    // Written by scrolls, flings and the load-more effect, but read only by that effect, to decide
    // whether a collapse is due when isLoadingMore becomes false.
    val isInPullToRefresh = remember { mutableStateOf(false) }
    // Marks a refresh pull or a refresh in progress; onPreFling reads it to skip the load-more
    // fling logic.
    val isRefreshing = remember { mutableStateOf(false) }
    // While set, the grid ignores user scrolling
    val isSnapping = remember { mutableStateOf(false) }
    // Set while the header icon should spin instead of following the pull distance; it also
    // switches the pull to the slower quickScale rate.
    val isRefreshingFactor = remember { mutableStateOf(false) }
    // Footer counterpart of the spin flag: it spins the footer icon and blocks a second onLoadMore
    // from a drag or fling until the load-more effect clears it.
    val isLoadingMoreFactor = remember { mutableStateOf(false) }

    val infiniteTransition = rememberInfiniteTransition(label = "refresh_rotation")
    // The target is 360 only while a spinner is active, giving one full turn every 1000 ms,
    // restarted from 0. With a target of 0 the value stays at 0.
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = if (isRefreshingFactor.value || isLoadingMoreFactor.value) 360f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = "refresh_rotation"
    )

    // Keyed on the caller's flag, so a change cancels any wait or animation still running from the
    // previous value.
    LaunchedEffect(refreshing) {
        if (refreshing) {
            isRefreshing.value = true
            // A refresh started by the caller rather than by a pull past the threshold, so the
            // header is opened here in code.
            if (refreshHeight.value < refreshTriggerPx) {
                isRefreshTriggered.value = true
                // Waits longer the further the header is from the threshold: at 165 px and height
                // 0 the wait is 700 ms, and at height 82.5 the gap truncates to 82 and the wait is
                // about 348 ms.
                val delayMillis = (700f / refreshTriggerPx) * (refreshTriggerPx - refreshHeight.value).toInt()
                delay(delayMillis.toLong())
                isRefreshingFactor.value = true
                val duration = 400
                animate(
                    initialValue = refreshHeight.value,
                    targetValue = refreshTriggerPx,
                    animationSpec = tween(duration, easing = FastOutSlowInEasing)
                ) { value, _ ->
                    refreshHeight.value = value
                }
                // Keeps the latch set for 300 ms beyond the 400 ms animation, so a post-scroll
                // that crosses the threshold in that window cannot call onRefresh again.
                delay((duration + 300).toLong())
                isRefreshTriggered.value = false
            } else {
                isRefreshTriggered.value = false
                // The header is already at or past the threshold, as after a pull that crossed it,
                // so only the spinner is turned on.
                isRefreshingFactor.value = true
            }
        } else {
            // The header collapses from the threshold to zero if it was opened by a trigger or is
            // still open; otherwise the flags are just cleared.
            if (isRefreshTriggered.value || refreshHeight.value > 0f) {
                val duration = 300
                isRefreshingFactor.value = false
                animate(
                    initialValue = refreshTriggerPx,
                    targetValue = 0f,
                    animationSpec = tween(duration, easing = FastOutSlowInEasing)
                ) { value, _ ->
                    refreshHeight.value = value
                }
                // Cleared only after the collapse finishes, so a fling during the animation still
                // takes the refresh branch of onPreFling.
                isRefreshing.value = false
            } else {
                isRefreshing.value = false
                isRefreshingFactor.value = false
            }
        }
    }


    // True snaps the load-more area open to the threshold while user scrolling is blocked. False
    // collapses it to zero once a pull has been recorded or while the area is still open.
    LaunchedEffect(isLoadingMore) {
        if (isLoadingMore) {
            // Cleared so that a later false collapses the footer only if it is still open or a
            // drag has set the flag again.
            isInPullToRefresh.value = false
            isLoadingMoreFactor.value = true
            isSnapping.value = true
            animate(
                initialValue = loadMoreHeight.value,
                targetValue = refreshTriggerPx,
                animationSpec = tween(400, easing = FastOutSlowInEasing)
            ) { value, _ ->
                loadMoreHeight.value = value
            }
            isSnapping.value = false
        } else if (isInPullToRefresh.value || loadMoreHeight.value > 0f) {
            isInPullToRefresh.value = true
            isLoadingMoreFactor.value = false
            animate(
                initialValue = loadMoreHeight.value,
                targetValue = 0f,
                animationSpec = tween(400, easing = FastOutSlowInEasing)
            ) { value, _ ->
                loadMoreHeight.value = value
            }
        }
    }


    // The connection captures refreshing, refreshEnabled, showLoadingMore, the callbacks and
    // gridState by value. It is rebuilt whenever one of them changes, so the keys must cover
    // every captured parameter.
    val nestedScrollConnection = remember(refreshing, refreshEnabled, showLoadingMore, onRefresh, onLoadMore, gridState) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // While the caller reports refreshing, pre-scroll consumes nothing, so upward
                // drags go straight to the grid and do not shrink the header or footer.
                if (refreshing) return Offset.Zero

                val delta = available.y

                // Upward drags first shrink an open footer before the grid scrolls. With delta -50
                // and a 20 px footer, 20 is consumed and the grid gets the other 30; with the
                // footer at 0 nothing is consumed.
                if (delta < 0 && showLoadingMore) {
                    val consumed = min(-delta, loadMoreHeight.value)
                    if (delta != 0f) isInPullToRefresh.value = true

                    loadMoreHeight.value -= consumed
                    return Offset(0f, -consumed)
                } else if (delta < 0 && gridState.firstVisibleItemIndex == 0 && gridState.firstVisibleItemScrollOffset == 0) {
                    val consumed = min(-delta, refreshHeight.value)
                    if (delta != 0f) isInPullToRefresh.value = true

                    refreshHeight.value -= consumed
                    return Offset(0f, -consumed)
                }
                return Offset.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Only leftover downward delta, while item 0 is at offset 0, feeds the header;
                // item 0 is the header when refresh is enabled.
                if (refreshEnabled && available.y > 0
                    && gridState.firstVisibleItemIndex == 0
                    && gridState.firstVisibleItemScrollOffset == 0
                ) {
                    val quickScale = 3f
                    // While spinning and more than 20 px short of the threshold, the pull grows a
                    // third as fast: 30 px available adds 10 px. Only this reduced delta is
                    // reported as consumed.
                    val delta = available.y / (if (!isRefreshingFactor.value) 1f
                        else if (refreshTriggerPx - refreshHeight.value > 20) quickScale else 1f)
                    refreshHeight.value += delta
                    isRefreshing.value = true

                    if (refreshHeight.value >= refreshTriggerPx && !isRefreshTriggered.value) {
                        isRefreshTriggered.value = true
                        isRefreshingFactor.value = true
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onRefresh()
                    }

                    return Offset(0f, delta)
                }

                // Upward leftover delta grows the footer by a third of the drag but reports the
                // whole drag as consumed: -30 available adds 10 px and returns -30, so the parent
                // receives nothing.
                if (available.y < 0 && showLoadingMore) {
                    val offset = available.y / 3f

                    // When the footer is already loading or open, it keeps growing without calling
                    // onLoadMore again.
                    if (isLoadingMoreFactor.value || loadMoreHeight.value > 0) {
                        loadMoreHeight.value += -offset

                        // Beyond 10 px per event, which is more than 30 px of drag, and while the
                        // grid can still scroll, the grid is also scrolled forward by that amount
                        // in a coroutine from the remembered scope.
                        if (-offset > 10f && gridState.canScrollForward && gridState.isScrollInProgress) {
                            scope.launch {
                                gridState.scrollBy(-offset)
                            }
                        }
                        return Offset(0f, offset * 3f)
                    }
                    loadMoreHeight.value += -offset

                    // Reached only while the footer is closed and idle, so a drag calls onLoadMore
                    // only if this single delta lifts the footer to the threshold. At 165 px that
                    // takes an available delta of -495 or less.
                    if (loadMoreHeight.value >= refreshTriggerPx && !isLoadingMoreFactor.value) {
                        isLoadingMoreFactor.value = true
                        onLoadMore()
                    }
                    return Offset(0f, offset * 3f)
                }

                return Offset.Zero
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                // Every fling first drops the header to zero height at once, whatever branch
                // follows.
                refreshHeight.value = 0f

                // A refresh pull or refresh in progress, or a footer already loading, returns the
                // default pre-fling result and loads nothing.
                if (isRefreshing.value) {
                    isRefreshTriggered.value = false
                    isInPullToRefresh.value = true
                    return super.onPreFling(available)
                } else if (isLoadingMoreFactor.value) {
                    isInPullToRefresh.value = false
                    return super.onPreFling(available)
                }

                if (available.y > 0) {
                    // A downward fling, toward the top of the list, loads nothing. An upward
                    // fling faster than 2000 px/s sets isLoadingMoreFactor and then loads more.
                } else if (available.y < -2000) {
                    isLoadingMoreFactor.value = true
                    onLoadMore()
                } else {
                    // A slower upward fling, such as -1500 px/s, or zero velocity closes the
                    // footer at once.
                    loadMoreHeight.value = 0f
                }

                return super.onPreFling(available)
            }
        }
    }


    // Clipping hides the rows pushed above the top by the negative grid offset.
    Box(modifier = modifier.clipToBounds(), contentAlignment = Alignment.TopStart) {
        LazyVerticalGrid(
            columns = columns,
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection)
                .offset(y = with(density) { (-loadMoreHeight.value).toDp() }),
            state = gridState,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
            horizontalArrangement = horizontalArrangement,
            userScrollEnabled = userScrollEnabled && !isSnapping.value,
        ) {
            // The header is grid item 0, which is why the scroll checks look at
            // firstVisibleItemIndex 0. With refresh disabled, item 0 is the first content item
            // instead.
            if (refreshEnabled) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(with(density) { refreshHeight.value.toDp() }),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        if (refreshEnabled && refreshHeight.value > 0) {
                            // The icon spins while active and otherwise turns with the pull: 82.5
                            // of 165 px gives 180 degrees, and 165 px gives a full turn.
                            val targetAngle = if (isRefreshingFactor.value) {
                                rotationAngle
                            } else if (refreshTriggerPx > 0f) {
                                (refreshHeight.value / refreshTriggerPx) * 360f
                            } else {
                                0f
                            }

                            Image(
                                painter = painterResource(indicatorRes),
                                contentDescription = "Refreshing",
                                modifier = Modifier
                                    .size(24.dp)
                                    .align(Alignment.Center)
                                    .rotate(targetAngle),
                                colorFilter = ColorFilter.tint(AppTheme.colors.notifyRoleChanged)
                            )
                        }
                    }
                }
            }

            content()
            // A full-span spacer as tall as the navigation bar inset ends the grid, so the last
            // row can scroll clear of that inset.
            item(span = { GridItemSpan(maxLineSpan) }) { Spacer(modifier = Modifier.navigationBarsPadding()) }
        }

        // Drawn only while the footer has height, above the navigation bar inset. Its icon follows
        // the same angle rule as the header.
        if (showLoadingMore && loadMoreHeight.value > 0f) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .height(with(density) { loadMoreHeight.value.toDp() }),
                contentAlignment = Alignment.TopStart
            ) {
                val targetAngle = if (isLoadingMoreFactor.value) {
                    rotationAngle
                } else if (refreshTriggerPx > 0f) {
                    (loadMoreHeight.value / refreshTriggerPx) * 360f
                } else {
                    0f
                }

                Image(
                    painter = painterResource(indicatorRes),
                    contentDescription = "Loading More",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.Center)
                        .rotate(targetAngle),
                    colorFilter = ColorFilter.tint(AppTheme.colors.notifyRoleChanged)
                )
            }
        }
    }
}
