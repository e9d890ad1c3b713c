/*
 * Resets all pull-to-refresh state once refreshing is false. It cancels and forgets the four jobs,
 * zeroes every offset, clears both refreshing flags, and runs a load-more that was held back while
 * resetPending was set. While refreshing is true it does nothing.
 */
package compose.widget

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

private suspend fun resetPullToRefreshState(
        refreshing: Boolean,
        loadingMore: Boolean,
        onLoadMore: (() -> Unit)?,
        topJob: MutableState<Job?>,
        bottomJob: MutableState<Job?>,
        topLoadJob: MutableState<Job?>,
        bottomLoadJob: MutableState<Job?>,
        topOffset: MutableFloatState,
        bottomOffset: MutableFloatState,
        pendingIndicatorOffset: MutableFloatState,
        pendingIndicatorTop: MutableFloatState,
        topRefreshing: MutableState<Boolean>,
        bottomRefreshing: MutableState<Boolean>,
        resetPending: MutableState<Boolean>
    ) {
        if (!refreshing ) {
            // Each job is cancelled before its reference is nulled, so no running job is left
            // without a handle.
            topJob.value?.cancel()
            topJob.value = null
            bottomJob.value?.cancel()
            bottomJob.value = null
            topLoadJob.value?.cancel()
            topLoadJob.value = null
            bottomLoadJob.value?.cancel()
            bottomLoadJob.value = null
            topOffset.floatValue = 0f
            bottomOffset.floatValue = 0f
            pendingIndicatorOffset.floatValue = 0f
            pendingIndicatorTop.floatValue = 0f
            topRefreshing.value = false
            bottomRefreshing.value = false
            // A pending load is replayed only when none is running. resetPending is cleared either
            // way, so a skipped request is dropped.
            if (resetPending.value && !loadingMore) {
                onLoadMore?.invoke()
            }
            resetPending.value = false
        }
    }
