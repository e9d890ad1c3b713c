/*
 * Drives the shared trial player from each combined playback condition, either playing or pausing
 * the state's current music parameter.
 */
package app.dubbing3

import kotlinx.coroutines.flow.FlowCollector

object VoiceTrialEmitter : FlowCollector<VoiceTrialPlaybackCondition> {
    override suspend fun emit(value: VoiceTrialPlaybackCondition) {
        val (uiState, isViewResumed, interceptByCloneVoice) = value
        val musicParam = uiState.musicParam
        // Playback needs both a resumed view and no clone-voice interception, so resumed true with
        // intercept true pauses.
        if (isViewResumed && !interceptByCloneVoice) {
            VoiceTrialViewModel.voiceTrialPlayer.play(musicParam)
        } else {
            VoiceTrialViewModel.voiceTrialPlayer.pause(musicParam)
        }
    }
}
