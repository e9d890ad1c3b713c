/*
 * Implements pull-to-refresh for a pager as a nested scroll connection. Before content scrolls, a
 * downward drag on the first, fully settled page is taken into a shared pull offset, capped at the
 * threshold. An upward drag shrinks that offset back toward zero. When the fling ends, any
 * remaining offset is handed to the settle action in a new coroutine. The offset, refreshing flag,
 * progress and job are mutable states passed in by the caller and shared with the settle action.
 */
package compose.widget

import android.util.Log
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PullToRefreshNestedScroll(
    private val refreshInProgress: Boolean, private val pullEnabled: Boolean,
    private val onProgress: ((Float) -> Unit)?, private val threshold: Float,
    private val pagerState: PagerState, private val haptic: HapticFeedback,
    private val pullOffset: MutableFloatState, private val scope: CoroutineScope,
    private val isRefreshing: MutableState<Boolean>, private val onRefresh: () -> Unit,
    private val refreshProgress: MutableFloatState, private val refreshJob: MutableState<Job?>
) : NestedScrollConnection {

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // When nothing was pulled, no settle is launched, and the default result consumes no fling
        // velocity.
        if (pullOffset.floatValue > 0f) {
            // This is set before the launch so it is already true while the settle runs; the
            // settle action clears it when it finishes.
            isRefreshing.value = true
            scope.launch {
                // The launched coroutine's own scope is passed, so the rotation job started on
                // refresh becomes its child.
                PullToRefreshSettleAction(
                    scope = this,
                    threshold = threshold,
                    pullEnabled = pullEnabled,
                    refreshInProgress = refreshInProgress,
                    onRefresh = onRefresh,
                    pullOffset = pullOffset,
                    refreshProgress = refreshProgress,
                    refreshJob = refreshJob,
                    onProgress = onProgress,
                    isRefreshing = isRefreshing,
                )
            }
        }
        return super.onPostFling(consumed, available)
    }

    override suspend fun onPreFling(available: Velocity) = super.onPreFling(available)

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource) = super.onPostScroll(consumed, available, source)


    /**
     * Only the vertical component is used. Each branch returns Offset(0, consumed), so the child
     * scrolls only what this connection leaves.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val delta = available.y
        return when {
            // While a refresh is in progress, nothing is consumed, so the pull offset never
            // changes.
            refreshInProgress -> Offset.Zero
            // With pulling disabled, an upward scroll can only shrink an existing pull. Downward
            // drags are not taken here.
            !pullEnabled -> if (pullOffset.floatValue > 0f && delta < 0f) {
                // Example: with offset 20 and delta -50, the new offset is 0 and consumed is -20,
                // so the child receives the remaining -30.
                val newOffset = (pullOffset.floatValue + delta).coerceAtLeast(0f)
                val consumed = newOffset - pullOffset.floatValue
                pullOffset.floatValue = newOffset
                // Progress is the offset divided by the threshold; a threshold of zero or less
                // reports 0 instead of dividing.
                onProgress?.invoke(if (threshold > 0f) (pullOffset.floatValue / threshold) else 0f)
                Offset(0f, consumed)
            } else {
                Offset.Zero
            }
            
            // A pull starts only on page 0 with no partial page offset, and only for a downward
            // delta while the offset is still below the threshold.
            pagerState.currentPage == 0 && (pagerState.currentPageOffsetFraction) == 0f && delta > 0f && pullOffset.floatValue < threshold -> {
                // Example with threshold 100: an offset of 80 and a delta of 30 clamp to 100,
                // consume 20 and report progress 1.
                val newOffset = (pullOffset.floatValue + delta).coerceAtMost(threshold)
                val consumed = newOffset - pullOffset.floatValue
                pullOffset.floatValue = newOffset
                onProgress?.invoke(if (threshold > 0f) (pullOffset.floatValue / threshold) else 0f)
                // This branch requires the offset to be below the threshold, so the haptic fires
                // once per crossing and not on every further drag.
                if (pullOffset.floatValue >= threshold) {
                    Log.d("HapticFeedback", "")
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                }
                Offset(0f, consumed)
            }
            
            // On any page, an existing pull is shrunk by an upward scroll before the content
            // scrolls, the same as in the disabled case.
            pullOffset.floatValue > 0f && delta < 0f -> {
                val newOffset = (pullOffset.floatValue + delta).coerceAtLeast(0f)
                val consumed = newOffset - pullOffset.floatValue
                pullOffset.floatValue = newOffset
                onProgress?.invoke(if (threshold > 0f) (pullOffset.floatValue / threshold) else 0f)
                Offset(0f, consumed)
            }
            
            else -> Offset.Zero
        }
    }
}
