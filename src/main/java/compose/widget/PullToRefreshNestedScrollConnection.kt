/*
 * Turns vertical drags on a staggered grid into a top pull-to-refresh and a bottom load-more
 * gesture. onPreScroll takes scroll before the grid does. It grows or shrinks topOffset when the
 * grid is at its start and bottomOffset when its last item is visible, and sets a trigger flag
 * with a haptic once a pull reaches maxDragDistance. When the gesture ends, onPostFling calls
 * onRefresh or onLoadMore for a side that triggered, or marks a partial pull as refreshing and
 * launches indicator work in scope. This class never clears the trigger flags.
 */
package compose.widget

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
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

internal class PullToRefreshNestedScrollConnection(
    private val refreshing: Boolean,
    private val loadingMore: Boolean,
    private val staggeredGridState: LazyStaggeredGridState,
    private val maxDragDistance: Float,
    private val hapticFeedback: HapticFeedback,
    private val bottomEnabled: Boolean,
    private val topRefreshing: MutableState<Boolean>,
    private val bottomRefreshing: MutableState<Boolean>,
    private val topTriggered: MutableState<Boolean>,
    private val bottomTriggered: MutableState<Boolean>,
    private val topOffset: MutableFloatState,
    private val bottomOffset: MutableFloatState,
    private val onRefresh: () -> Unit,
    private val scope: CoroutineScope,
    private val onLoadMore: () -> Unit,
    private val topRefreshRequested: MutableState<Boolean>,
    private val bottomRefreshRequested: MutableState<Boolean>
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val y = available.y
        
        // While a refresh is running, downward scroll (positive y) passes through untouched, so a
        // second top pull cannot start.
        if (((refreshing || topRefreshing.value) && y > 0)) {
            return Offset.Zero
        }
        if (((loadingMore || bottomRefreshing.value) && y < 0)) {
            return Offset.Zero
        }

        // Once either side has triggered, every delta goes to the grid for as long as the flag
        // stays set.
        if (topTriggered.value || bottomTriggered.value) {
            return Offset.Zero
        }

        val firstVisibleItemIndex = staggeredGridState.firstVisibleItemIndex
        val firstVisibleItemScrollOffset = staggeredGridState.firstVisibleItemScrollOffset

        // The top pull grows only when the grid is scrolled fully to its start. With
        // maxDragDistance 200, topOffset 150 and y 80, newOffset is 200 and only 50 is consumed,
        // so the other 30 reaches the grid and the trigger fires.
        if (firstVisibleItemIndex == 0 && firstVisibleItemScrollOffset == 0 && y > 0 && topOffset.floatValue < maxDragDistance) {
            val newOffset =
                (topOffset.floatValue + y).coerceAtMost(maxDragDistance)
            val consumed = newOffset - topOffset.floatValue
            topOffset.floatValue = newOffset
            if (topOffset.floatValue >= maxDragDistance && !topTriggered.value) {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                topTriggered.value = true
            }
            return Offset(0f, consumed)
        }
        
        // Dragging back up after a partial pull shrinks topOffset first, down to a floor of 0, so
        // the list scrolls only once the offset is gone.
        if (topOffset.floatValue > 0 && y < 0 && !topTriggered.value) {
            val newOffset =
                (topOffset.floatValue + y).coerceAtLeast(0f)
            val consumed = newOffset - topOffset.floatValue
            topOffset.floatValue = newOffset
            return Offset(0f, consumed)
        }

        if (bottomEnabled) {
            val layoutInfo = staggeredGridState.layoutInfo
            // With no visible items the index is -1, which still passes the end test when
            // totalItemsCount is 0.
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.maxOfOrNull { it.index } ?: -1
            val totalItemsCount = layoutInfo.totalItemsCount
            // Upward scroll at the end is stored as a positive bottomOffset: y of -30 from 0 gives
            // an offset of 30 and returns -30, keeping the sign of the delta.
            if (lastVisibleItemIndex >= totalItemsCount - 1 && y < 0 && bottomOffset.floatValue < maxDragDistance) {
                val newOffset =
                    (bottomOffset.floatValue + -y).coerceAtMost(maxDragDistance)
                val consumed = newOffset - bottomOffset.floatValue
                bottomOffset.floatValue = newOffset
                if (bottomOffset.floatValue >= maxDragDistance && !bottomTriggered.value) {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    bottomTriggered.value = true
                }
                return Offset(0f, -consumed)
            }
            
            if (bottomOffset.floatValue > 0 && y > 0 && !bottomTriggered.value) {
                val newOffset =
                    (bottomOffset.floatValue - y).coerceAtLeast(0f)
                val consumed = bottomOffset.floatValue - newOffset
                bottomOffset.floatValue = newOffset
                return Offset(0f, consumed)
            }
        }

        return Offset.Zero
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        return super.onPostScroll(consumed, available, source)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return super.onPreFling(available)
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        if (topTriggered.value) {
            topRefreshRequested.value = true
            // The request flag is set even while a refresh is already running; only the onRefresh
            // call is skipped then.
            if (!refreshing) onRefresh()
        } else if (topOffset.floatValue > 0) {
            // A pull released short of the threshold marks the top as refreshing, which blocks new
            // downward pulls in onPreScroll.
            topRefreshing.value = true
            scope.launch {
                collapseIndicatorAction(topOffset, topRefreshRequested, topRefreshing)
            }
        }

        if (bottomTriggered.value) {
            bottomRefreshRequested.value = true
            if (!loadingMore && bottomEnabled) onLoadMore()
        } else if (bottomOffset.floatValue > 0) {
            bottomRefreshing.value = true
            scope.launch {
                hideIndicatorAction(bottomOffset, bottomRefreshRequested, bottomRefreshing)
            }
        }
        return super.onPostFling(consumed, available)
    }
}
