/*
 * Routes speech-recognition callbacks to one of three receivers chosen by kind. Recognized text
 * and errors are forwarded inside coroutines launched in the receiver's scope. Progress is written
 * directly into the receiver's button state flow.
 */
package lmor

import mjor.FenviBexViewModel
import androidx.lifecycle.viewModelScope
import app.callback.NoOpCallback
import app.chat.ChatDelegate
import app.zendario.keys.AsrButtonUiState
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// kind picks the target: 0 = creation tab input view model, 1 = chat delegate, else = creator album view model
class InputCallbackHandler(
    val target: Any,
    val kind: Int,
) : NoOpCallback() {

    override fun onMessage(message: String) {
        when (kind) {
            0 -> {
                val viewModel = (target as ViewModelDelegate).viewModel
                // Launching in viewModelScope ties the work to the view model, so it is cancelled
                // when the view model is cleared.
                viewModel.viewModelScope.launch {
                    viewModel.onAsrResult(message)
                }
            }

            1 -> {
                val owner = (target as ChatDelegate).owner
                // The owner's scope is nullable; when it is null, the recognized text is silently
                // dropped.
                owner.scope?.launch {
                    owner.onAsrResult(message)
                }
            }

            else -> {
                val viewModel = target as FenviBexViewModel
                viewModel.viewModelScope.launch {
                    viewModel.onAsrResult(message)
                }
            }
        }
    }

    override fun onProgress(progress: Float) {
        when (kind) {
            // Each update replaces the whole button state with one built only from the new
            // progress, so any other field the state had is reset.
            0 -> (target as ViewModelDelegate).viewModel.mutableAsrState.update {
                AsrButtonUiState(
                    progress
                )
            }
            1 -> (target as ChatDelegate).owner.mutableVoiceState.update {
                AsrButtonUiState(progress)
            }
            else -> (target as FenviBexViewModel).progressState.update {
                AsrButtonUiState(progress)
            }
        }
    }

    /**
     * The error text is not passed on; receivers are only told that recognition failed.
     */
    override fun onError(message: String) {
        when (kind) {
            0 -> {
                val viewModel = (target as ViewModelDelegate).viewModel
                viewModel.viewModelScope.launch {
                    viewModel.onAsrError()
                }
            }

            1 -> {
                val owner = (target as ChatDelegate).owner
                // With a null scope, the error notification is dropped just like a result would
                // be.
                owner.scope?.launch {
                    owner.onAsrError()
                }
            }

            else -> {
                val viewModel = target as FenviBexViewModel
                viewModel.viewModelScope.launch {
                    viewModel.onAsrError()
                }
            }
        }
    }
}
