package profile

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import app.profile.ItemViewType
import app.profile.ProfileItem
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

/**
 * Collects visible story IDs from the [LazyGridState] and passes non-empty,
 * changed lists on to [ProfileLoadCollector].
 */
class VisibleStoryIdsCollector(
    private val ignoreScroll: Boolean,
    private val state: LazyGridState,
    private val items: List<ProfileItem>,
    private val viewModel: UserProfileViewModel,
) {

    suspend fun collect() {
        // Re-evaluated whenever the scroll flag or layout info read below changes.
        val visibleIds = snapshotFlow {
            getVisibleStoryIds(ignoreScroll, state, items)
        }
        // Empty id lists are dropped before de-duplication.
        flow<Any?> { visibleIds.collect(NonEmptyListFilter(this)) }
            .distinctUntilChanged()
            .collect(
                ProfileLoadCollector(viewModel, 1)
            )
    }

    companion object {
        /**
         * Computes the list of visible story IDs from the current scroll state.
         *
         * @param ignoreScroll When true, returns emptyList() immediately.
         * @param state The LazyGrid state; skipped if scroll is in progress.
         * @param items The full list of profile items (stories).
         */
        fun getVisibleStoryIds(
            ignoreScroll: Boolean,
            state: LazyGridState,
            items: List<ProfileItem>
        ): List<String> {
            // Empty lists produced while scrolling are filtered out downstream, so the same ids
            // before and after a scroll count as unchanged and are not refreshed again.
            if (ignoreScroll || state.isScrollInProgress) return emptyList()
            val layoutInfo = state.layoutInfo
            val visibleIndices = layoutInfo.visibleItemsInfo.map { it.index }
            // Grid indices are looked up directly in items; indices past its end are skipped.
            val visibleItems = visibleIndices.mapNotNull { index ->
                items.getOrNull(index)
            }
            // Only story items with a non-null storyId contribute an id.
            return visibleItems.filter { item ->
                item.type == ItemViewType.TYPE_STORY
            }.mapNotNull { item ->
                item.story?.storyId
            }
        }
    }
}
