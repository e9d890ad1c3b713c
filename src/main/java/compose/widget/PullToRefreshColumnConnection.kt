/*
 * Turns vertical drags at the list edges into pull-to-refresh and load-more offsets, and acts on
 * them once a fling ends. onPreScroll runs before the LazyList scrolls. It reads the list position
 * and the caller-owned offset and flag states, and moves part of each drag delta into topOffset or
 * bottomOffset, capped at threshold. When an offset reaches threshold it sets the matching reached
 * flag and gives one haptic tick. onPostFling then reads those flags: a reached edge marks its
 * triggered state and may call onRefresh or onLoadMore, while a partial pull sets the refreshing
 * state and launches a coroutine in scope on the offset.
 */
package compose.widget

import androidx.compose.foundation.lazy.LazyListState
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

/**
 * Each guard checks both the isTopRefreshing and isBottomRefreshing snapshot values and the shared
 * MutableState copies, so a refresh blocks further pulls whichever source reports it.
 */
class PullToRefreshColumnConnection(
    val isTopRefreshing: Boolean,
    val isBottomRefreshing: Boolean,
    val listState: LazyListState,
    val threshold: Float,
    val enabled: Boolean,
    val hapticFeedback: HapticFeedback,
    val bottomEnabled: Boolean,
    val topRefreshingState: MutableState<Boolean>,
    val bottomRefreshingState: MutableState<Boolean>,
    val bottomReachedState: MutableState<Boolean>,
    val topOffset: MutableFloatState,
    val topReachedState: MutableState<Boolean>,
    val bottomOffset: MutableFloatState,
    val onRefresh: () -> Unit,
    val scope: CoroutineScope,
    val onLoadMore: () -> Unit,
    val topTriggered: MutableState<Boolean>,
    val bottomTriggered: MutableState<Boolean>,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // A positive y means the finger moves down, which pulls the top indicator or pushes the
        // bottom indicator back.
        val scrollingDown = available.y > 0
        val scrollingUp = available.y < 0

        // While a top refresh runs, downward deltas are all left to the list, so the indicator
        // cannot be pulled further.
        if ((isTopRefreshing || topRefreshingState.value) && scrollingDown) {
            return Offset.Zero
        }

        if ((isBottomRefreshing || bottomRefreshingState.value) && scrollingUp) {
            return Offset.Zero
        }

        // Once the bottom threshold is reached, no delta in either direction is consumed here.
        if (bottomReachedState.value) {
            return Offset.Zero
        }

        val firstVisibleItemIndex = listState.firstVisibleItemIndex
        val firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
        // The list counts as at the top only when item 0 is first and fully aligned, not partly
        // scrolled.
        val isAtTop = firstVisibleItemIndex == 0 && firstVisibleItemScrollOffset == 0

        if (isAtTop && scrollingDown && topOffset.floatValue < threshold && enabled && !topReachedState.value) {
            val consumed = available.y
            // With threshold 120, an offset of 100 and available.y of 50, newOffset is 120 and
            // deltaOffset is 20, so the list still receives the other 30.
            val newOffset = (topOffset.floatValue + consumed).coerceAtMost(threshold)
            val deltaOffset = newOffset - topOffset.floatValue
            topOffset.floatValue = newOffset

            // The reached flag is set here together with the haptic tick, so the tick fires once
            // per crossing.
            if (topOffset.floatValue >= threshold && !topReachedState.value) {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                topReachedState.value = true
            }

            return Offset(0f, deltaOffset) // 消耗滚动
        }

        // An upward drag while the indicator shows shrinks the offset first, clamped at 0: an
        // offset of 30 with y of -50 gives newOffset 0 and consumes -30.
        if (topOffset.floatValue > 0 && scrollingUp) {
            val consumed = available.y
            val newOffset = (topOffset.floatValue + consumed).coerceAtLeast(0f)
            val deltaOffset = newOffset - topOffset.floatValue
            topOffset.floatValue = newOffset

            // Dropping back below threshold clears the reached flag, so releasing now will not
            // refresh.
            if (topOffset.floatValue < threshold && topReachedState.value) {
                topReachedState.value = false
            }

            return Offset(0f, deltaOffset)
        }

        // After the top threshold is reached, other deltas pass through and the bottom pull is
        // skipped.
        if (topReachedState.value) {
            return Offset.Zero
        }

        if (bottomEnabled) {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // An empty list has no last visible item, so isAtBottom is false and no bottom pull
            // starts.
            val isAtBottom = lastVisibleItem != null && lastVisibleItem.index == layoutInfo.totalItemsCount - 1

            if (isAtBottom && scrollingUp && bottomOffset.floatValue < threshold) {
                // The delta is negated so an upward drag grows bottomOffset: y of -40 from offset
                // 0 gives newOffset 40 and returns (0, -40).
                val consumed = -available.y
                val newOffset = (bottomOffset.floatValue + consumed).coerceAtMost(threshold)
                val deltaOffset = newOffset - bottomOffset.floatValue
                bottomOffset.floatValue = newOffset

                if (bottomOffset.floatValue >= threshold && !bottomReachedState.value) {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    bottomReachedState.value = true
                }

                return Offset(0f, -deltaOffset)
            }

            if (bottomOffset.floatValue > 0 && scrollingDown && !bottomReachedState.value) {
                val remainingConsumed = available.y
                // A downward drag retracts the bottom offset first: an offset of 30 with y of 50
                // gives newOffset 0, and only 30 is consumed.
                val newOffset = (bottomOffset.floatValue - remainingConsumed).coerceAtLeast(0f)
                val used = bottomOffset.floatValue - newOffset
                bottomOffset.floatValue = newOffset

                return Offset(0f, used)
            }
        }

        return Offset.Zero
    }

    /**
     * Post-scroll and pre-fling use the interface defaults, which consume nothing.
     */
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        return super.onPostScroll(consumed, available, source)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return super.onPreFling(available)
    }

    /**
     * Fling velocity is not used, and the result comes from the default implementation.
     */
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        if (topReachedState.value) {
            topTriggered.value = true
            // topTriggered is set even during a running refresh, but onRefresh is called only when
            // isTopRefreshing is false, so no refresh is started twice.
            if (!isTopRefreshing) {
                onRefresh()
            }
        } else if (topOffset.floatValue > 0) {
            // Setting the refreshing state blocks downward pulls at the top guard while the
            // launched coroutine works on the offset.
            topRefreshingState.value = true
            scope.launch { collapseIndicatorAction(topOffset, topTriggered, topRefreshingState) }
        }

        if (bottomReachedState.value) {
            bottomTriggered.value = true
            // Load-more runs only if the bottom pull is enabled and no bottom load is already
            // running.
            if (!isBottomRefreshing && bottomEnabled) {
                onLoadMore()
            }
        } else if (bottomOffset.floatValue > 0) {
            bottomRefreshingState.value = true
            scope.launch { hideIndicatorAction(bottomOffset, bottomTriggered, bottomRefreshingState) }
        }

        return super.onPostFling(consumed, available)
    }
}
