package app.globalchat

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class ViewModelCoroutineLambda(
    private val viewModel: ImageGenerateViewModel,
    private val mode: Int,
) {
    // Mode 0 shows the points detail overlay and clears the error type after a short delay;
    // any other mode unlocks the story draft.
    suspend fun execute() {
        when (mode) {
            0 -> {
                // The overlay flag is published before the 300 ms wait, and the error type is
                // cleared only after it.
                viewModel._uiState.update { it.copy(showPointsDetailOverlay = true) }
                delay(300)
                viewModel.updateErrorType(null)
            }
            else -> viewModel.unlockStoryDraft()
        }
    }
}
