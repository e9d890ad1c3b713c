/*
 * A snapshot of UI state and the flags that decide whether playback should run.
 */
package app.music2

data class PlaybackCondition(
    val uiState: MusicUiState,
    val interceptByPreview: Boolean,
    val interceptBySetting: Boolean,
    val autoPlayEnabled: Boolean,
    val interceptAutoPlayer: Boolean,
    val isViewResumed: Boolean,
)
