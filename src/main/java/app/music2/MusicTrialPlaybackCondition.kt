/*
 * Pairs a list UI state with whether the view is resumed.
 */
package app.music2

data class MusicTrialPlaybackCondition(
    val uiState: MusicListUiState,
    val isViewResumed: Boolean
)
