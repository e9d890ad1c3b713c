package mjor

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.flow.update

// On dispose: clears the selected items, drops the collect job and stops the ASR helper.
class AlbumStoreDisposable(
    private val viewModel: FenviBexViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        // Returning the same state when nothing is selected leaves the value untouched.
        viewModel.state.update {
            if (it.selectedPhotoItems.isNotEmpty()) it.copy(selectedPhotoItems = emptyList()) else it
        }
        viewModel.collectJob = null
        if (viewModel.asrHelper.isInitialized()) viewModel.asrHelper.value.stopEngine()
    }
}
