package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object RoleLibraryAutoLoader {
    suspend fun autoLoad(
        autoLoadEnabled: Boolean,
        pageState: RoleLibraryPageState,
        gridState: LazyGridState,
        controller: RoleLibraryState,
    ) {
        // Checked once at start: collection begins only when appending is Idle, and a later change
        // of appendState does not stop it.
        if (!autoLoadEnabled || pageState.appendState != LoadState.Idle) return

        // distinctUntilChanged calls loadMoreIfNeeded only when the remaining count changes, not
        // on every layout pass.
        snapshotFlow { countRemainingItems(gridState, pageState) }
            .distinctUntilChanged()
            .collect { remaining ->
                controller.loadMoreIfNeeded(remaining)
            }
    }

    // Counts roles from the last visible grid item to the end of the list.
    private fun countRemainingItems(
        gridState: LazyGridState,
        pageState: RoleLibraryPageState,
    ): Int {
        // No visible items gives -1, so 20 roles report 21 remaining; last visible index 17
        // reports 3.
        val lastVisibleItem = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        return pageState.roles.size - lastVisibleItem
    }

    // Asks for the next page once no more than the live overlay's threshold (6) of roles is left.
    private fun RoleLibraryState.loadMoreIfNeeded(remaining: Int) {
        if (remaining <= LOAD_MORE_THRESHOLD) loadNextPage()
    }

    private const val LOAD_MORE_THRESHOLD = 6
}
