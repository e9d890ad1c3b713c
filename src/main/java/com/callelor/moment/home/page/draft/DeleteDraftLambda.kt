/*
 * Deletes one draft through the view model's delete use case. On success it removes every list
 * entry with that projectId from the UI state, hides the home generation indicator for it and
 * shows a success toast. On failure it only toasts the returned message.
 */
package com.callelor.moment.home.page.draft

import com.callelor.moment.home.R
import kotlinx.coroutines.flow.update
import app.draft2.MainViewModelProvider
import app.util2.StringResources
import app.toast.ToastUtils2
import draft.read.DeleteDraftUseCase.DeleteDraftResult

/**
 * 删除草稿
 */
internal class DeleteDraftLambda(
    private val viewModel: DraftViewModel,
    private val projectId: String,
) {
    suspend operator fun invoke() {
        val result = viewModel.deleteDraftUseCase.deleteDraft(projectId)
        when (result) {
            is DeleteDraftResult.Success -> {
                // 更新本地数据：移除草稿项
                viewModel.uiStateFlow.update { state ->
                    val updatedDraftList = state.draftList.filterNot { it.projectId == projectId }
                    state.copy(
                        draftList = updatedDraftList,
                        firstLoad = if (updatedDraftList.isEmpty()) DraftDiscardAction else state.firstLoad
                    )
                }

                MainViewModelProvider.getHomeMainViewModel().setGenerationIndicatorVisible(false, projectId)
                ToastUtils2.shortToast(StringResources.getString(R.string.home_draft_delete_success))

            }

            is DeleteDraftResult.Failed -> {
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
