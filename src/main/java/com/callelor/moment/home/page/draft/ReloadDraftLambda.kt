/*
 * Fetches the latest copy of one draft, syncs the home indicator, and swaps the copy into the list
 * at the same position. A response without data or a failed result leaves the state unchanged.
 */
package com.callelor.moment.home.page.draft

import kotlinx.coroutines.flow.update
import app.draft2.MainViewModelProvider
import draft.read.StoryDraftUseCase.StoryDraftResult

internal class ReloadDraftLambda(
    private val viewModel: DraftViewModel,
    private val projectId: String,
) {
    suspend operator fun invoke() {
        val result =
            viewModel.getStoryDraftUseCase.execute(projectId)

        when (result) {
            is StoryDraftResult.Success -> {
                result.response.data?.let { latestDraft ->
                    MainViewModelProvider.getHomeMainViewModel().syncDraftIndicator(projectId, latestDraft)
                    viewModel.uiStateFlow.update { state ->
                        var updatedDraftList = state.draftList
                        // The lookup uses the fetched draft's projectId. When no entry has it, the
                        // same state is returned, so a draft that is no longer listed is not
                        // re-added.
                        val index = updatedDraftList.indexOfFirst { it.projectId == latestDraft.projectId }
                        if (index != -1) {
                            updatedDraftList = updatedDraftList.toMutableList().apply {
                                this[index] = latestDraft
                            }
                            state.copy(draftList = updatedDraftList)
                        } else {
                            state
                        }
                    }
                }
            }

            is StoryDraftResult.Failed -> {

            }
        }
    }
}
