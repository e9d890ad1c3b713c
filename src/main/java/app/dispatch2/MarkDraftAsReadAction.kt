/*
 * Marks one draft as read through the view model's use case. On success it records the id as
 * marked and asks the main view model to refresh draft state. On failure it logs the code and
 * message.
 */
package app.dispatch2

import draft.MarkDraftAsReadUseCase.Result2
import lacp.AppLogger
import app.draft2.MainViewModelProvider

internal class MarkDraftAsReadAction(
    private val viewModel: GlobalZenroBexPublishViewModel,
    private val draftProjectId: String,
) {
    suspend operator fun invoke() {
        when (val result = viewModel.markDraftAsReadUseCase.markAsRead(draftProjectId)) {
            is Result2.Success -> {
                viewModel.draftReadMarkedProjectIds.add(draftProjectId)
                MainViewModelProvider.get().refreshDraftState()
            }
            is Result2.Failed -> {
                AppLogger.logE(
                    "markDraftAsRead failed: code=${result.errorCode}, message=${result.message}",
                    "GlobalZenroBexPublish",
                )
            }
        }
        // The id is removed after either outcome, so it no longer counts as an in-flight request.
        viewModel.draftReadRequestingProjectIds.remove(draftProjectId)
    }
}
