package profile

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Watches [LazyGridState] for "scroll-near-end" conditions and passes them
 * on to the load-more collector.
 */
class ScrollEndWatcher(
    private val state: LazyGridState,
    private val viewModel: UserProfileViewModel,
) {

    /** Attach this watcher to the state. */
    suspend fun watch() {
        // distinctUntilChanged passes only transitions, so each entry into the near-end zone
        // triggers one load attempt.
        snapshotFlow { isNearEnd(state) }
            .distinctUntilChanged()
            .collect(ProfileLoadCollector(viewModel, 0))
    }

    companion object {
        /**
         * Returns true if the user is near the end of the list.
         * Threshold: 5 items before the end.
         */
        fun isNearEnd(state: LazyGridState): Boolean {
            val layoutInfo = state.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            val visibleItems = layoutInfo.visibleItemsInfo
            // Before the first layout nothing is visible, so no load is asked for.
            if (visibleItems.isEmpty()) return false
            // With 20 items, a last visible index of 15 or more counts as near the end.
            return visibleItems.last().index >= totalItems - 5
        }
    }
}
