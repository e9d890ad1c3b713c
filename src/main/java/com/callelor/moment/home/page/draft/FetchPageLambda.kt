/*
 * Loads one page of drafts and merges it into the UI state. It runs as an extension on a
 * CoroutineScope so it can check for cancellation. It waits briefly and fetches the page. Only if
 * the scope is still active does it store the returned page number and append the drafts, or on
 * failure reset the append state.
 */
package com.callelor.moment.home.page.draft

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import app.toast.ToastUtils2
import draft.read.GetUserDraftsUseCase.UserDraftsResult

internal class FetchPageLambda(
    private val viewModel: DraftViewModel,
    private val page: Int,
) {
    suspend operator fun CoroutineScope.invoke() {

        delay(50)

        val result = viewModel.fetchDrafts(page)
        // Throws if the scope was cancelled during the fetch, so a stale result never touches
        // currentPage or the state.
        ensureActive()
        when (result) {
            is UserDraftsResult.Success -> {
                val data = result.data
                viewModel.currentPage = data.page
                viewModel.uiStateFlow.update { state ->
                    val mergedDrafts = (state.draftList + (data.drafts ?: emptyList()))
                        .distinctBy { it.projectId }
                    state.copy(
                        draftList = mergedDrafts,
                        append = if (data.hasNext) DraftErrorState else DraftEmptyState
                    )
                }

            }

            is UserDraftsResult.Failed -> {
                val current = viewModel.uiStateFlow.value
                // The failure toast is shown only when the pending append was marked manual; other
                // failures stay silent.
                if ((current.append as? LoadingState)?.manual == true) {
                    ToastUtils2.shortToast(result.message)
                }

                viewModel.uiStateFlow.update { state ->
                    state.copy(append = DraftLoadedState)
                }
            }
        }
    }
}
