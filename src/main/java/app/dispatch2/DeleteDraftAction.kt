/*
 * Deletes the draft whose project id comes from the view model's onPreviewEvent, then resets the
 * generated-images and ASR-upload flags in the state store and calls onComplete. A blank id skips
 * deletion. A failed deletion only shows a short toast.
 */
package app.dispatch2

import com.callelor.moment.home.R
import draft.read.DeleteDraftUseCase
import app.globalchat.GlobalZenroBexUiState
import app.toast.ToastUtils2
import app.util2.StringResources

internal class DeleteDraftAction(
    private val viewModel: GlobalZenroBexPublishViewModel,
    private val onComplete: () -> Unit,
) {
    suspend operator fun invoke() {
        val currentProjectId = viewModel.onPreviewEvent()
        if (currentProjectId.isBlank()) {
            viewModel.stateStore.update(resetDraftState)
            onComplete()
            return
        }

        val deleteResult = viewModel.deleteDraftUseCase.deleteDraft(currentProjectId)
        if (deleteResult is DeleteDraftUseCase.DeleteDraftResult.DeleteDraftFailure) {
            ToastUtils2.shortToast(
                StringResources.getString(R.string.home_ai_delete_failed_use_draft)
            )
        }

        // This runs whether deletion succeeded or failed, so the flags are reset and the caller is
        // notified even when the draft remains.
        viewModel.stateStore.update(clearDraftState)
        onComplete()
    }

    companion object {
        private val resetDraftState: (GlobalZenroBexUiState) -> GlobalZenroBexUiState = { it.copy(hasGeneratedImagesInCurrentRound = false, isAsrBaseImageUploading = false) }
        private val clearDraftState: (GlobalZenroBexUiState) -> GlobalZenroBexUiState = { it.copy(hasGeneratedImagesInCurrentRound = false, isAsrBaseImageUploading = false) }
    }
}
