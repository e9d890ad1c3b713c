/*
 * Runs one of two endless collectors for a RoleLibraryViewModel: mode 0 feeds account snapshots
 * and any other mode feeds search results, each into a StateUpdateLambda whose overload matches
 * the emitted type.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

private class FlowCollectLambda(
    private val viewModel: RoleLibraryViewModel,
    private val mode: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                viewModel.accountFlow.collectLatest(StateUpdateLambda(viewModel, 0)::invoke)
                // This line runs only if collection ends without being cancelled, and it turns
                // that into an error.
                throw IllegalStateException("SharedFlow never completes, this call should never return.")
            }
            else -> {
                viewModel.searchController.searchResults.collectLatest(
                    StateUpdateLambda(viewModel, 1)::invoke,
                )
                throw IllegalStateException("SharedFlow never completes, this call should never return.")
            }
        }
    }
}
