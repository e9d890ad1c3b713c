/*
 * Sends an edit in the view model's scope and marks it busy for the whole run. A retry sets
 * isRetrying through the reducer, while a first send uses the sending flag instead.
 */
package app.chat

import androidx.lifecycle.viewModelScope
import app.zendario.form.GlobalChatRoleMentionSubmission as RoleMentionSubmission
import kotlinx.coroutines.launch

internal fun submitEdit(
    viewModel: GlobalZenroBexInput,
    requestId: String,
    submission: RoleMentionSubmission,
    forceRefresh: Boolean,
    isRetry: Boolean
) {
    viewModel.viewModelScope.launch {
        if (isRetry) {
            viewModel.uiStore.dispatch { state ->
                viewModel.uiStateReducer.reduce(state.copy(isRetrying = true))
            }
        } else {
            viewModel.setSending(true)
        }
        try {
            viewModel.awaitUploadsFinished()
            // Both early returns still pass through finally, so the busy state set above is always
            // cleared.
            if (!viewModel.validateInput()) {
                return@launch
            }
            // If the limit check fails, nothing is sent. Otherwise base images are retried first,
            // and sendText runs only when that retry succeeds.
            if (viewModel.checkCharacterReferenceLimit()) {
                if (!viewModel.retryBaseImages()) {
                    return@launch
                }
                viewModel.sendText(requestId, forceRefresh, isRetry, submission)
            }
        } finally {
            if (isRetry) {
                viewModel.uiStore.dispatch { state ->
                    viewModel.uiStateReducer.reduce(state.copy(isRetrying = false))
                }
            } else {
                viewModel.setSending(false)
            }
        }
    }
}
