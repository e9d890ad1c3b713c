/*
 * Turns vertical drags on a lazy grid into two pull gestures. Pulling down at the top grows
 * offsetY toward triggerDistance for refresh, and pushing up at the end grows awaitLoadMoreOffsetY
 * for load-more. onPreScroll consumes the part of each drag that moves an offset, and raises
 * isThresholdReached or isLoadMore with a haptic tick when the distance is reached. onPostFling
 * then calls onRefresh or onLoadMore, or launches animations that ease the offsets back. Every
 * flag and offset is a caller-owned MutableState, and the same flags gate which drags onPreScroll
 * will take.
 */
package compose.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PullToRefreshNestedScroll2(
    private val refreshEnabled: Boolean,
    private val refreshLocked: Boolean,
    private val listState: LazyGridState,
    private val triggerDistance: Float,
    private val hapticFeedback: HapticFeedback,
    private val loadMoreEnabled: Boolean,
    private val isRefresh: MutableState<Boolean>,
    private val isResetting: MutableState<Boolean>,
    private val isThresholdReached: MutableState<Boolean>,
    private val isLoadMore: MutableState<Boolean>,
    private val offsetY: MutableFloatState,
    private val awaitLoadMoreOffsetY: MutableFloatState,
    private val onRefresh: () -> Unit,
    private val scope: CoroutineScope,
    private val onLoadMore: () -> Unit,
    private val refresh: MutableState<Boolean>,
    private val awaitLoadMore: MutableState<Boolean>,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val y = available.y
        // These early returns hand the whole drag to the grid. A locked or running refresh blocks
        // pulling down, a reset in progress blocks pushing up, and a reached threshold or active
        // load-more freezes both offsets.
        if (refreshEnabled && (refreshLocked || isRefresh.value) && y > 0) {
            return Offset.Zero
        }
        if (isResetting.value && y < 0) {
            return Offset.Zero
        }
        if (refreshEnabled && isThresholdReached.value) {
            return Offset.Zero
        }
        if (isLoadMore.value) {
            return Offset.Zero
        }
        // Pull-down is taken only when the grid sits at its first item with zero scroll offset.
        val atTop = listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        if (refreshEnabled && atTop && y > 0 && offsetY.floatValue < triggerDistance) {
            // Example: offset 90, trigger 100 and y 25 give newOffset 100 and consume 10, leaving
            // 15 for the grid.
            val newOffset = (offsetY.floatValue + y).coerceAtMost(triggerDistance)
            val consumed = newOffset - offsetY.floatValue
            offsetY.floatValue = newOffset

            if (offsetY.floatValue >= triggerDistance && !isThresholdReached.value) {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                isThresholdReached.value = true
            }
            return Offset(0f, consumed)
        }
        // Pushing up before the threshold shrinks the pull first, floored at zero, so consumed is
        // negative like y.
        if (refreshEnabled && offsetY.floatValue > 0 && y < 0 && !isThresholdReached.value) {
            val newOffset = (offsetY.floatValue + y).coerceAtLeast(0f)
            val consumed = newOffset - offsetY.floatValue
            offsetY.floatValue = newOffset
            return Offset(0f, consumed)
        }

        if (loadMoreEnabled) {
            val canScrollForward = listState.canScrollForward
            // Upward drags are negative, so the load-more offset grows by -y and the consumed
            // amount is negated back. Example: offset 95, trigger 100 and y -20 give 100 and
            // return -5.
            if (!canScrollForward && y < 0 && awaitLoadMoreOffsetY.floatValue < triggerDistance) {
                val newOffset = (awaitLoadMoreOffsetY.floatValue + -y).coerceAtMost(triggerDistance)
                val consumed = newOffset - awaitLoadMoreOffsetY.floatValue
                awaitLoadMoreOffsetY.floatValue = newOffset

                if (awaitLoadMoreOffsetY.floatValue >= triggerDistance && !isLoadMore.value) {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    isLoadMore.value = true
                }
                return Offset(0f, -consumed)
            }
            // Dragging back down before load-more triggers shrinks this offset, and consumed comes
            // out positive like y.
            if (awaitLoadMoreOffsetY.floatValue > 0 && y > 0 && !isLoadMore.value) {
                val newOffset = (awaitLoadMoreOffsetY.floatValue - y).coerceAtLeast(0f)
                val consumed = awaitLoadMoreOffsetY.floatValue - newOffset
                awaitLoadMoreOffsetY.floatValue = newOffset
                return Offset(0f, consumed)
            }
        }
        return Offset.Zero
    }

    /**
     * onPostScroll and onPreFling keep the interface defaults.
     */
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        return super.onPostScroll(consumed, available, source)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return super.onPreFling(available)
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // A reached threshold starts the refresh on release. isThresholdReached is not cleared
        // here.
        if (refreshEnabled && isThresholdReached.value) {
            refresh.value = true
            if (!refreshLocked) onRefresh()
        } else if (refreshEnabled) {
            // A partial pull is released by flagging isRefresh and launching
            // PullToRefreshGridHideAnimation on offsetY, refresh and isRefresh.
            if (offsetY.floatValue > 0) {
                isRefresh.value = true
                scope.launch { PullToRefreshGridHideAnimation(offsetState = offsetY, refreshingState = refresh, indicatorState = isRefresh).animate() }
            }
        }
        if (isLoadMore.value) {
            // If load-more cannot proceed, the flag is cleared. isResetting then blocks upward
            // drags in onPreScroll until the offset is back at zero.
            if (loadMoreEnabled && !refreshLocked) {
                awaitLoadMore.value = true
                onLoadMore()
            } else {
                isLoadMore.value = false
                isResetting.value = true
                scope.launch {
                    val animatable = Animatable(awaitLoadMoreOffsetY.floatValue)
                    animatable.animateTo(0f, tween(300, easing = FastOutSlowInEasing)) {
                        awaitLoadMoreOffsetY.floatValue = value
                    }
                    isResetting.value = false
                }
            }
        } else if (awaitLoadMoreOffsetY.floatValue > 0) {
            isResetting.value = true
            scope.launch {
                val animatable = Animatable(awaitLoadMoreOffsetY.floatValue)
                animatable.animateTo(0f, tween(300, easing = FastOutSlowInEasing)) {
                    awaitLoadMoreOffsetY.floatValue = value
                    if (value == 0f) awaitLoadMore.value = false
                }
                isResetting.value = false
            }
        }
        return super.onPostFling(consumed, available)
    }
}
