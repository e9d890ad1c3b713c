/*
 * Opens one draft. It shows the loading dialog, fetches the latest version by projectId and hands
 * it to the view model's resultCallback, falling back to the list item when the response carries
 * no data. On failure it logs and toasts the message without calling the callback. Both branches
 * clear the dialog flag afterwards, and the list itself changes only when the item's draftStatus
 * is 4.
 */
package com.callelor.moment.home.page.draft

import com.callelor.moment.common.bean.user.DraftItem
import kotlinx.coroutines.flow.update
import lacp.AppLogger
import app.draft2.MainViewModelProvider
import app.toast.ToastUtils2
import draft.read.StoryDraftUseCase.StoryDraftResult

/**
 * 加载草稿详情（优先使用后台最新数据，数据为空时回退到列表项）
 */
internal class LoadDraftLambda(
    private val draftItem: DraftItem,
    private val viewModel: DraftViewModel,
) {

    suspend operator fun invoke() {
        val projectId = draftItem.projectId

        viewModel.uiStateFlow.update { it.copy(showLoadingDialog = true) }

        // 状态为 4 时将列表中对应草稿标记为选中
        if (draftItem.draftStatus == 4) {
            viewModel.uiStateFlow.update { state ->
                state.copy(
                    draftList = state.draftList.map {
                        // Only entries with this projectId are marked; the others keep their
                        // current isSelected value, so earlier selections are not cleared here.
                        if (it.projectId == draftItem.projectId) it.copy(isSelected = true)
                        else it
                    })
            }
        }

        val result =
            viewModel.getStoryDraftUseCase.execute(projectId)

        when (result) {
            is StoryDraftResult.Success -> {
                result.response.data?.let { latestDraft ->
                    MainViewModelProvider.getHomeMainViewModel().syncDraftIndicator(projectId, latestDraft)
                    viewModel.resultCallback?.invoke(latestDraft)
                } ?: run {
                    viewModel.resultCallback?.invoke(draftItem)
                }
                AppLogger.getLogI("成功获取草稿最新数据: $projectId")

                viewModel.uiStateFlow.update { state ->
                    state.copy(showLoadingDialog = false)
                }
            }

            is StoryDraftResult.Failed -> {
                val errorMessage = result.message
                AppLogger.logE("获取草稿最新数据失败，使用本地数据: ${result.errorCode}，$errorMessage", "DraftViewModel")
                ToastUtils2.shortToast(errorMessage)

                viewModel.uiStateFlow.update { state ->
                    state.copy(showLoadingDialog = false)
                }
            }
        }
    }
}
