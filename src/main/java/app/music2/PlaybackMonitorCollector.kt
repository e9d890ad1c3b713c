/*
 * Decides on each PlaybackCondition whether the shared player should play the current music param.
 * Audio focus is toggled only when that decision changes, while play or stop is issued on every
 * emission. The previous decision is kept in the view model's isTrialPaused field between
 * emissions.
 */
package app.music2

import app.audio2.AudioFocusCoordinator
import kotlinx.coroutines.flow.FlowCollector
import lacp.LogUtils

class PlaybackMonitorCollector(private val viewModel: MusicViewModel) : FlowCollector<PlaybackCondition> {
    override suspend fun emit(value: PlaybackCondition) {
        val uiState = value.uiState
        val interceptByPreview = value.interceptByPreview
        val interceptBySetting = value.interceptBySetting
        val autoPlayEnabled = value.autoPlayEnabled
        val interceptAutoPlayer = value.interceptAutoPlayer
        val isViewResumed = value.isViewResumed
        val musicParam = uiState.musicParam
        // Playback needs auto-play on, the view resumed and no interception; for example, a
        // resumed view with interceptBySetting true yields false.
        val shouldPlay = !interceptByPreview && !interceptBySetting && !interceptAutoPlayer && autoPlayEnabled && isViewResumed
        val lastShouldPlay = viewModel.isTrialPaused
        LogUtils.debug("MusicViewModel", "startMusicPlaybackMonitor: autoPlayEnabled=$autoPlayEnabled, isViewResumed=$isViewResumed, interceptByPreview=$interceptByPreview, interceptBySetting=$interceptBySetting, interceptAutoPlayer=$interceptAutoPlayer, shouldPlay=$shouldPlay, lastShouldPlay=$lastShouldPlay, musicParam=$musicParam")
        // Focus is acquired or released only on a transition, so repeated equal conditions never
        // acquire twice.
        if (shouldPlay != viewModel.isTrialPaused) {
            viewModel.isTrialPaused = shouldPlay
            if (shouldPlay) {
                AudioFocusCoordinator.acquire()
            } else {
                AudioFocusCoordinator.release()
            }
        }
        val player = MusicViewModel.getSharedMusicPlayer()
        // This runs even when the decision is unchanged, so a new musicParam still gets its own
        // play or stop call.
        if (shouldPlay) {
            player.play(musicParam)
        } else {
            player.stop(musicParam)
        }
    }
}
