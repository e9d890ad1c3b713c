/*
 * Tracks horizontal drag overshoot at the pager's edges and reports it once the gesture ends.
 * onPreScroll adds drag deltas to the shared offset while the pager sits settled on its first or
 * last page. It consumes those deltas so the pager does not move, and it records a side once the
 * offset passes the threshold. onPostFling then reads that side, resets the shared state and calls
 * onOverScroll.
 */
package feed.widget

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import lacp.LogUtils
import kotlin.math.abs

private const val TAG = "HorizontalOverScroll"

class HorizontalOverScrollConnection(
    val pagerState: PagerState,
    val enableStartOverScroll: Boolean,
    val enableEndOverScroll: Boolean,
    val overScrollThreshold: Float,
    val enabledState: State<Boolean>,
    val overScrollOffset: MutableFloatState,
    val overScrollDirection: MutableState<HorizontalSide?>,
    val onOverScroll: ((isAtStart: Boolean, isAtEnd: Boolean, direction: HorizontalSide) -> Unit)?
) : NestedScrollConnection {
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        if (!enabledState.value) return Offset.Zero
        // Fling deltas are ignored, and a page scrolled by more than 1% is left to the pager.
        if (source == NestedScrollSource.Fling) return Offset.Zero
        if (abs(pagerState.currentPageOffsetFraction) > 0.01f) {
            return Offset.Zero
        }
        val isAtStart = pagerState.currentPage == 0
        val isAtEnd = pagerState.currentPage == pagerState.pageCount - 1
        
        val deltaX = available.x
        
        // Tracking needs an outward drag at an enabled edge the pager cannot scroll past. The
        // third term keeps a reversing drag tracked, such as offset 30 with delta -10.
        val shouldTrackOverScroll =
            (isAtStart && deltaX > 0f && enableStartOverScroll && !pagerState.canScrollBackward) ||
            (isAtEnd && deltaX < 0f && enableEndOverScroll && !pagerState.canScrollForward) ||
            (overScrollOffset.floatValue * deltaX < 0f)
            
        if (shouldTrackOverScroll) {
            val previousOffset = overScrollOffset.floatValue
            overScrollOffset.floatValue += deltaX
            // A sign flip clamps to zero, so offset 15 plus delta -20 gives 0 rather than -5.
            if (previousOffset * overScrollOffset.floatValue < 0f) overScrollOffset.floatValue = 0f
            val absOffset = abs(overScrollOffset.floatValue)
            // A positive offset comes from dragging right at the start and maps to RIGHT. Below
            // the threshold the side is cleared, so pulling back disarms the gesture.
            if (absOffset > overScrollThreshold) {
                overScrollDirection.value = if (overScrollOffset.floatValue > 0f) HorizontalSide.RIGHT else HorizontalSide.LEFT
                LogUtils.debug(TAG, "达到触发阈值，等待松手: ${overScrollDirection.value}")
                return available
            } else {
                overScrollDirection.value = null
                return available
            }
        }
        return Offset.Zero
    }
    override suspend fun onPostFling(
        consumed: Velocity,
        available: Velocity
    ): Velocity {
        val direction = overScrollDirection.value
        // State is cleared before the check, so every gesture starts from zero even when disabled
        // or below threshold.
        overScrollOffset.floatValue = 0f
        overScrollDirection.value = null

        // The edge flags are recomputed from the current page when the callback fires.
        if (enabledState.value && direction != null) {
            val isAtStart = pagerState.currentPage == 0
            val isAtEnd = pagerState.currentPage == pagerState.pageCount - 1
            LogUtils.debug(TAG, "手指抬起(onPostFling)，执行切换: $direction")
            onOverScroll?.invoke(isAtStart, isAtEnd, direction)
        }

        return Velocity.Zero
    }
}
