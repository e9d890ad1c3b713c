package mjor

import analytics.AppLogEventBuilder
import androidx.compose.runtime.State
import app.character2.CharacterUiState
import character.CharacterViewModel
import app.character2.EmptyCharacterIntent
import app.character2.LoadingState3

class CharacterTabShowTracker(
    private val viewModel: CharacterViewModel,
    private val uiState: State<CharacterUiState>,
) {
    /**
     * Sends at most one event per call, and only once firstLoad is neither LoadingState3 nor
     * EmptyCharacterIntent. The count comes from viewModel.uiState, not uiState.
     */
    suspend fun track() {
        val tabState = uiState.value.firstLoad
        if (tabState !is LoadingState3 && tabState !is EmptyCharacterIntent) {
            with(AppLogEventBuilder.createEvent(
                "character_tab_show", "current_page", "creator_entry"
            )) {
                putNumber("fetched_character_count", viewModel.uiState.value.characterItems.size)
                send()
            }
        }
    }
}
