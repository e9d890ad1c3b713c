/*
 * Loads the first page of drafts after a short pause and folds the result into the view model's UI
 * state. On success it records the returned page and hands the view model drafts with duplicates
 * removed. On failure it hands over the failure and load mode, and shows a toast only for a
 * refresh.
 */
package com.callelor.moment.home.page.draft

import draft.read.GetUserDraftsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import app.toast.ToastUtils2

internal suspend fun CoroutineScope.loadDrafts(
    viewModel: DraftViewModel,
    loadType: DraftLoadMode,
) {
    delay(50)
    val result = viewModel.fetchDrafts(pageNum = 1)
    // Throws if the scope was cancelled during the fetch, so a stale result never reaches the UI
    // state.
    ensureActive()
    when (result) {
        is GetUserDraftsUseCase.UserDraftsResult.Success -> {
            val data = result.data
            viewModel.currentPage = data.page
            // A null draft list becomes empty; distinctBy then keeps the first draft for each
            // projectId.
            val drafts = data.drafts.orEmpty()
            viewModel.uiStateFlow.update {
                viewModel.reduceFirstSuccess(it, drafts.distinctBy { it.projectId }, data.hasNext)
            }
        }
        is GetUserDraftsUseCase.UserDraftsResult.Failed -> {
            viewModel.uiStateFlow.update { viewModel.reduceFirstFailure(it, loadType) }
            // Only a refresh shows the server's message.
            if (loadType == DraftLoadMode.REFRESH) {
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
