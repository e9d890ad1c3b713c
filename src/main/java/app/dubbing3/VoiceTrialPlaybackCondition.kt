/*
 * Holds the UI state together with the resumed and clone-voice-intercept flags.
 */
package app.dubbing3

data class VoiceTrialPlaybackCondition(
    val uiState: VoiceUiState,
    val isViewResumed: Boolean,
    val interceptByCloneVoice: Boolean,
)
