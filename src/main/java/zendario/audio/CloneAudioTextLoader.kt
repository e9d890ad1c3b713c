/*
 * Requests the clone audio text through the view model's use case and writes the result into the
 * view model's clone audio state flow.
 */
package zendario.audio

import app.zendario.CloneAudioTextFetcher.CloneAudioTextResult
import app.toast.ToastUtils
import kotlinx.coroutines.flow.update

class CloneAudioTextLoader(val viewModel: AudioSettingsViewModel) {
    suspend fun load() {
        val clonedAudioResult = viewModel.getCloneAudioTextUseCase.requestCloneAudioText()
        // Both branches clear isLoadingCloneAudioText. A failure shows a toast and keeps any
        // earlier text data, while a success replaces that data.
        when(clonedAudioResult) {
            is CloneAudioTextResult.Failed -> {
                ToastUtils.shortToast(clonedAudioResult.message)

                viewModel.mutableCloneAudioState.update { it.copy(
                    isLoadingCloneAudioText = false
                ) }
            }
            is CloneAudioTextResult.Success -> {
                viewModel.mutableCloneAudioState.update { it.copy(
                    cloneAudioTextData = clonedAudioResult.data,
                    isLoadingCloneAudioText = false
                ) }
            }
        }
    }

}
