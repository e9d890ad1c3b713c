/*
 * Bundles the UI state, interception flags, auto-play pair and resume state into one
 * PlaybackCondition for the playback monitor.
 */
package app.music2

class PlaybackConditionLambda {
    suspend operator fun invoke(
        uiState: MusicUiState,
        interceptByPreview: Boolean,
        interceptBySetting: Boolean,
        autoPlayFlags: Pair<Boolean, Boolean>,
        isViewResumed: Boolean
    ): PlaybackCondition {
        return PlaybackCondition(
            uiState = uiState,
            interceptByPreview = interceptByPreview,
            interceptBySetting = interceptBySetting,
            autoPlayEnabled = autoPlayFlags.first,
            interceptAutoPlayer = autoPlayFlags.second,
            isViewResumed = isViewResumed
        )
    }
}
