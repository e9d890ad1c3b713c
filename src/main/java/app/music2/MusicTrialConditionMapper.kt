/*
 * Bundles the list UI state and the view's resumed flag into one playback condition.
 */
package app.music2

class MusicTrialConditionMapper {
    suspend operator fun invoke(
        uiState: MusicListUiState,
        isViewResumed: Boolean
    ): MusicTrialPlaybackCondition {
        return MusicTrialPlaybackCondition(uiState, isViewResumed)
    }
}
