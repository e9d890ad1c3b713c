/*
 * Asks for the next page of roles when a grid scrolls near its end. execute checks enabled and the
 * append state only once, before collecting. It then watches the grid layout and the role count
 * through snapshotFlow. loadNext runs each time the near-end condition becomes true, not on every
 * frame while it stays true.
 */
package app.rolesearch.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.home.page.zendario.rolelibrary.LoadIdleState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchController
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchState
import kotlinx.coroutines.flow.distinctUntilChanged

private class LazyGridLoadMoreEffect(
    private val state: RoleSearchState,
    private val gridState: LazyGridState,
    private val viewModel: RoleSearchController,
    private val enabled: Boolean,
) {
    suspend fun execute() {
        if (!enabled) return

        if (state.appendState != LoadIdleState) return
        snapshotFlow { shouldLoadMore(gridState, state) }
            .distinctUntilChanged()
            .collect {
                if (it) {
                    viewModel.loadNext()
                }
            }
    }

    private companion object {
        // True when the list is empty or the last visible item is within six of the end.
        fun shouldLoadMore(gridState: LazyGridState, state: RoleSearchState): Boolean {
            // With no visible items the index is -1, so a non-empty list triggers only at six or
            // fewer roles: for 5 roles, -1 >= 5 - 6.
            val lastVisibleIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            val totalItems = state.roles.size
            return totalItems == 0 || lastVisibleIndex >= totalItems - 6
        }
    }
}
