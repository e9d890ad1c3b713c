/*
 * Sends one character_list_show analytics event with the number of fetched characters, and skips
 * it while the intent is loading or empty.
 */
package app.character2

import analytics.AppLogEventBuilder
import androidx.compose.runtime.State

class CharacterListShownLogger(
    val viewModel: CharacterViewModel,
    val uiState: State<CharacterUiState>,
) {
    suspend fun run() {
        if (uiState.value.intent is LoadingState3 || uiState.value.intent is EmptyCharacterIntent) {
            return
        }
        // The count comes from the view model's own state.
        AppLogEventBuilder.createEvent(
            "character_list_show",
            "current_page",
            "character_list"
        ).putNumber("fetched_character_count", viewModel.uiState.value.characterItems.size).send()
    }
}
