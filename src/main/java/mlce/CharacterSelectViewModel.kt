/*
 * Keeps the picked characters in a MutableStateFlow and exposes it read-only as uiState. Callers
 * change it through update, and resetState clears it. Two collectors on AppEvents keep the entries
 * current when characters change or are renamed. Both handlers keep the same state object when the
 * list helper returns the same list instance.
 */
package mlce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.character2.applySelectedCharacterChanges
import app.character2.applySelectedCharacterRenamed
import app.character2.filterSelectedCharacterChanges
import app.event2.AppEvents
import app.event2.CharacterChangeEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CharacterSelectViewModel(
) : ViewModel() {

    private val mutableState = MutableStateFlow(CharacterSelectUiState())
    val uiState: StateFlow<CharacterSelectUiState> = mutableState.asStateFlow()

    init {
        // Each event type gets its own coroutine, so one slow handler does not hold up the other.
        // Both coroutines end when viewModelScope is cancelled.
        viewModelScope.launch {
            AppEvents.events
                .filterIsInstance<CharacterChangeEvent.Changed>()
                .collect { event -> handleCharacterChanged(event) }
        }
        viewModelScope.launch {
            AppEvents.events
                .filterIsInstance<CharacterChangeEvent.Renamed>()
                .collect { event -> handleCharacterRenamed(event) }
        }
    }

    /**
     * MutableStateFlow.update retries with compare-and-set, so the transform may run more than
     * once and must have no side effects.
     */
    fun update(transform: (CharacterSelectUiState) -> CharacterSelectUiState) {
        mutableState.update(transform)
    }

    /**
     * Clears the selection, so the next opening of the overlay starts with nothing picked.
     */
    fun resetState() {
        mutableState.value = CharacterSelectUiState()
    }

    /**
     * 角色推送只更新“已选角色列表”。
     */
    private fun handleCharacterChanged(event: CharacterChangeEvent.Changed) {
        // This returns early when no change concerns a picked character, so the state is not
        // rewritten.
        val changes = event.changes.filterSelectedCharacterChanges()
        if (changes.isEmpty()) {
            return
        }
        mutableState.update { currentState ->
            val updatedCharacters = currentState.selectedCharacterItems.applySelectedCharacterChanges(
                changes = changes,
                fromType = event.fromType,
            )
            // The helper returns the same list instance when nothing changed. Returning
            // currentState then avoids allocating a copy.
            if (updatedCharacters === currentState.selectedCharacterItems) {
                currentState
            } else {
                currentState.copy(selectedCharacterItems = updatedCharacters)
            }
        }
    }

    /**
     * 角色重命名后，“已选角色列表”也保留最新角色名。
     */
    private fun handleCharacterRenamed(event: CharacterChangeEvent.Renamed) {
        // Unlike Changed events, renames are not filtered first; the helper itself decides whether
        // any entry matches beforeName.
        mutableState.update { currentState ->
            val updatedCharacters = currentState.selectedCharacterItems.applySelectedCharacterRenamed(
                beforeName = event.beforeName,
                characterItem = event.characterItem,
            )
            if (updatedCharacters === currentState.selectedCharacterItems) {
                currentState
            } else {
                currentState.copy(selectedCharacterItems = updatedCharacters)
            }
        }
    }
}
