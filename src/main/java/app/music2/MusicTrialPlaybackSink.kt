/*
 * Drives the shared trial player from each incoming condition: it plays the state's music param
 * only while the view is resumed and the state is visible, and otherwise pauses that same param.
 */
package app.music2

import kotlinx.coroutines.flow.FlowCollector

object MusicTrialPlaybackSink : FlowCollector<MusicTrialPlaybackCondition> {
    override suspend fun emit(value: MusicTrialPlaybackCondition) {
        val state = value.uiState
        var trialMusic = value.isViewResumed
        val music = state.musicParam
        if (!trialMusic || !state.isVisible) {
            run {
                MusicListViewModel.musicTrialPlayer.pause(music)
                null
            }
        } else {
            run {
                MusicListViewModel.musicTrialPlayer.play(music)
                null
            }
        }
    }
}
