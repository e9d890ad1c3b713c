package app.music2

import app.dialog3.StoryPlayerController
import app.fenbelix.FenbeLixViewModel
import kotlinx.coroutines.flow.combine

// Music playback monitor: plays or stops the shared music player as the story's playback conditions change.
class PerformMonitorCollectFlow(
    private val viewModel: MusicViewModel,
    private val storyVm: FenbeLixViewModel
) {
    /**
     * Suspends while the flows emit; the caller's job cancels it. Auto play follows the story's
     * play/pause state, and a dialog pausing the story player intercepts it.
     */
    suspend fun start() {
        val toFlagPair = FlagPairLambda()
        val toCondition = PlaybackConditionLambda()
        val autoPlayFlags = combine(
            storyVm.mainContentVisibleState,
            StoryPlayerController.getInstance().playingState
        ) { autoPlayEnabled, isPlayerPlaying -> toFlagPair(autoPlayEnabled, !isPlayerPlaying) }
        combine(
            viewModel.uiState,
            viewModel.interceptByPreview,
            viewModel.interceptBySetting,
            autoPlayFlags,
            viewModel.isViewResumed
        ) { uiState, interceptByPreview, interceptBySetting, flags, isViewResumed ->
            toCondition(uiState, interceptByPreview, interceptBySetting, flags, isViewResumed)
        }.collect(PlaybackMonitorCollector(viewModel))
    }
}
