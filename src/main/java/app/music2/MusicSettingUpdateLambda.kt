/*
 * Pushes the current enabled flag and selected music to the server without changing local state,
 * then reports success or failure to the caller through the callback.
 */
package app.music2

import app.zendario.UpdateMusicResult
import app.zendario.UpdateMusicSuccess
import app.toast.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the current music setting to the server and reports the outcome through [callback].
 */
internal class MusicSettingUpdateLambda(
    private val viewModel: MusicListViewModel,
    private val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
        // These values are taken before the request, and tracking uses them, while the loaded
        // callback reads state again after the request completes.
        val originalMusicEnabled = viewModel.uiStateFlow.value.isMusicEnable
        val originalSelectedMusic = viewModel.uiStateFlow.value.selectedMusic
        when (val result = withContext(Dispatchers.IO) {
            viewModel.updateMusicUseCase.execute(
                originalMusicEnabled,
                viewModel.projectInfo?.projectId(),
                viewModel.projectInfo?.storyId(),
                originalSelectedMusic?.musicId
            )
        }) {
            is UpdateMusicResult.Error -> {
                ToastUtils2.shortToast(result.message)
                // Nothing was changed locally, so a failure only shows the message and reports
                // false.
                callback(false)
            }

            is UpdateMusicSuccess -> {
                viewModel.onMusicLoaded?.invoke(
                    viewModel.projectInfo,
                    viewModel.uiStateFlow.value.isMusicEnable ?: false,
                    viewModel.uiStateFlow.value.selectedMusic
                )
                viewModel.trackUpdateMusicSettings(originalMusicEnabled, originalSelectedMusic)
                callback(true)
            }
        }
    }
}
