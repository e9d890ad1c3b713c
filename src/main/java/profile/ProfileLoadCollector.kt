package profile

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector dispatching into [UserProfileViewModel].
 *
 *  - kind 0: loads more roles or stories when the grid nears its end
 *  - any other kind: refreshes the visible story ids
 */
class ProfileLoadCollector(
    private val viewModel: UserProfileViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> { // loadMore
                // Kind 0 flows must emit Booleans; any other value throws ClassCastException.
                val paused = value as Boolean
                val content = viewModel.combinedState.value
                val mediaStatus = content.content
                // Loading starts only when the emitted flag and the content's isPaused are both
                // true.
                if (paused && mediaStatus.isPaused) {
                    if (viewModel.isOnRolesTab) {
                        viewModel.loadMoreProfileRoles(filterSelf = true)
                    } else {
                        viewModel.loadMoreStories(filterSelf = true)
                    }
                }
            }
            else -> {
                // Unchecked cast: kind 1 flows must emit lists of ids.
                val visibleIds = value as List<String>
                scheduleLoad(visibleIds)
            }
        }
    }

    /**
     * Waits 300 ms, then asks the view model to refresh the given visible story ids.
     */
    private suspend fun scheduleLoad(visibleIds: List<String>) {
        // An empty list returns at once without waiting.
        if (visibleIds.isEmpty()) return
        // Cancelling the collecting coroutine during this wait skips the refresh.
        delay(300L)
        viewModel.refreshStories(visibleIds)
    }
}
