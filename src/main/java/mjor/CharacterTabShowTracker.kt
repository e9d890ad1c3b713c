package mjor

import analytics.AppLogEventBuilder
import androidx.compose.runtime.State
import app.character2.CharacterUiState
import app.character2.CharacterViewModel
import app.character2.EmptyCharacterIntent
import app.character2.LoadingState3

class CharacterTabShowTracker(
    private val viewModel: CharacterViewModel,
    private val uiState: State<CharacterUiState>,
) {
    /**
     * Sends at most one event per call, and only once the intent is neither LoadingState3 nor
     * EmptyCharacterIntent. The count comes from viewModel.uiState, not uiState.
     */
    suspend fun track() {
        val tabState = uiState.value.intent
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
