/*
 * Applies a music choice to the view model's state first, then optionally pushes it to the server
 * through the update use case. Tapping the already selected track flips its enabled flag, while
 * tapping a different track selects it and turns music on. If the server update fails, the state
 * captured before the change is put back. If it succeeds, the loaded callback and settings
 * tracking both see the new state.
 */
package app.music2

import app.zendario.UpdateMusicResult
import app.zendario.UpdateMusicSuccess
import app.toast.ToastUtils2
import com.callelor.moment.common.bean.audio.MusicInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Toggles or switches the selected music locally, then optionally syncs the setting
 * to the server and restores the previous selection if that fails.
 */
internal class MusicPlayToggleLambda(
    private val viewModel: MusicListViewModel,
    private val music: MusicInfo,
    private val wasPlaying: Boolean,
    private val updateRemote: Boolean
) {
    suspend operator fun invoke() {
        // These snapshots are taken before any change so the error branch can restore them.
        val originalMusicEnabled = viewModel.uiStateFlow.value.isMusicEnable ?: false
        val originalMusic = viewModel.uiStateFlow.value.selectedMusic
        if (music.musicId == originalMusic?.musicId) {
            val newState = !originalMusicEnabled
            viewModel.setSelectedMusic(newState, originalMusic)
            // The click event name follows the prior flag, so a track that was on reports
            // turn_off_music with the new flag false.
            if (wasPlaying) {
                viewModel.trackMusicPanelClick(
                    if (originalMusicEnabled) "turn_off_music"
                    else "turn_on_music",
                    music,
                    newState
                )
            } else {
                viewModel.trackMusicPanelClick("play_music", null, false)
            }
        } else {
            viewModel.setSelectedMusic(true, music)
            viewModel.trackMusicPanelClick(
                "play_music",
                music,
                true
            )
        }

        if (!updateRemote) return

        when (val result = withContext(Dispatchers.IO) {
            // State is read again here, so the request carries the values just set above rather
            // than the snapshots.
            viewModel.updateMusicUseCase.execute(
                viewModel.uiStateFlow.value.isMusicEnable,
                viewModel.projectInfo?.projectId(),
                viewModel.projectInfo?.storyId(),
                viewModel.uiStateFlow.value.selectedMusic?.musicId
            )
        }) {
            is UpdateMusicResult.Error -> {
                ToastUtils2.shortToast(result.message)
                viewModel.setSelectedMusic(originalMusicEnabled, originalMusic)
            }

            is UpdateMusicSuccess -> {
                viewModel.onMusicLoaded?.invoke(
                    viewModel.projectInfo,
                    viewModel.uiStateFlow.value.isMusicEnable ?: false,
                    viewModel.uiStateFlow.value.selectedMusic
                )
                viewModel.trackUpdateMusicSettings(
                    viewModel.uiStateFlow.value.isMusicEnable,
                    viewModel.uiStateFlow.value.selectedMusic
                )
            }
        }
    }
}
