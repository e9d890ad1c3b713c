/*
 * Re-fetches a batch of drafts by projectId and records the ids on the view model. It replaces
 * matching list entries with the fetched versions and keeps entries the batch did not return. Each
 * requested id is then synced to the home indicator. Errors and exceptions are only logged.
 */
package com.callelor.moment.home.page.draft

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import lacp.AppLogger
import app.draft2.MainViewModelProvider
import draft.read.DraftBatchResult

/**
 * 刷新当前页草稿项的最新状态
 */
internal class RefreshDraftsLambda(
    private val projectIds: List<String>,
    private val viewModel: DraftViewModel,
) {

    suspend operator fun invoke() {
        // An empty list returns before selectedProjectIds is touched.
        if (projectIds.isEmpty()) return
        viewModel.selectedProjectIds = projectIds
        try {
            val result =
                viewModel.batchDraftUseCase.fetchBatchDrafts(projectIds)

            when (result) {
                is DraftBatchResult.Success -> {
                    val batchDrafts = result.drafts
                    viewModel.uiStateFlow.update { state ->
                        state.copy(
                            draftList = state.draftList.map { currentItem ->
                                batchDrafts[currentItem.projectId] ?: currentItem
                            }
                        )
                    }
                    val homeMainViewModel = MainViewModelProvider.getHomeMainViewModel()
                    projectIds.forEach { id ->
                        homeMainViewModel.syncDraftIndicator(id, batchDrafts[id])
                    }
                }

                is DraftBatchResult.Error -> {
                    AppLogger.logE("刷新草稿数据失败: ${result.message}", "DraftViewModel")
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops; only other exceptions are
            // swallowed below.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logE("刷新草稿数据异常: ${e.message}", "DraftViewModel")
        }
    }
}
