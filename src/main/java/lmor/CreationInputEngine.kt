package lmor

import androidx.lifecycle.viewModelScope
import app.callback.AsrHelper
import app.callback.NoOpCallback
import app.zendario.keys.AsrButtonUiState
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CreationInputEngine(listener: StateListener) : SessionListener {

    /**
     * The listener must be a ViewModelDelegate, or the first callback fails its cast.
     */
    val engine: AsrHelper = AsrHelper().apply {
        initEngine(
            callback = object : NoOpCallback() {
                override fun onMessage(message: String) {
                    val viewModel = (listener as ViewModelDelegate).viewModel
                    viewModel.viewModelScope.launch {
                        viewModel.onAsrResult(message)
                    }
                }

                // Progress replaces the whole button state and is applied directly on the calling
                // thread, without launching.
                override fun onProgress(progress: Float) {
                    (listener as ViewModelDelegate).viewModel.mutableAsrState.update {
                        AsrButtonUiState(progress)
                    }
                }

                // The error text is not passed on; the view model only learns that recognition
                // failed.
                override fun onError(error: String) {
                    val viewModel = (listener as ViewModelDelegate).viewModel
                    viewModel.viewModelScope.launch {
                        viewModel.onAsrError()
                    }
                }
            }
        )
    }
}
