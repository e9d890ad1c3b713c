/*
 * Marks one draft as read and, on success, refreshes the main view model's draft state. On failure
 * it only logs the code and message. Unlike MarkDraftAsReadAction, it never touches the view
 * model's marked or requesting id sets.
 */
package app.dispatch2

import draft.MarkDraftAsReadUseCase.Result2
import lacp.AppLogger
import app.draft2.MainViewModelProvider

internal class MarkDraftAsReadOnExitAction(
    private val viewModel: GlobalZenroBexPublishViewModel,
    private val draftProjectId: String,
) {
    suspend operator fun invoke() {
        when (val result = viewModel.markDraftAsReadUseCase.markAsRead(draftProjectId)) {
            is Result2.Success -> {
                MainViewModelProvider.get().refreshDraftState()
            }
            is Result2.Failed -> {
                AppLogger.logE(
                    "markDraftAsReadOnPageExit failed: code=${result.errorCode}, message=${result.message}",
                    "GlobalZenroBexPublish",
                )
            }
        }
    }
}
