/*
 * Turns a chosen draft action into a plain function value. Invoking it launches a coroutine in the
 * view model's scope that runs LoadDraftLambda when action is 0, or DeleteDraftLambda otherwise.
 */
package com.callelor.moment.home.page.draft

import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.user.DraftItem
import kotlinx.coroutines.launch

class DraftActionRunner(
    private val viewModel: DraftViewModel,
    private val draftItem: DraftItem,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> viewModel.viewModelScope.launch {
                LoadDraftLambda(
                    draftItem = draftItem,
                    viewModel = viewModel
                )()
            }
            else -> {
                // Every action other than 0, negative values included, lands here. The project id
                // is read before the coroutine is launched.
                val projectId = draftItem.projectId
                viewModel.viewModelScope.launch {
                    DeleteDraftLambda(
                        viewModel = viewModel,
                        projectId = projectId
                    )()
                }
            }
        }
    }
}
