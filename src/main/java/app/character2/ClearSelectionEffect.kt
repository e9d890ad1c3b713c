/*
 * Clears the list screen's selected characters when the effect is disposed, retrying compareAndSet
 * until it succeeds so that a concurrent state update is not overwritten.
 */
package app.character2

import androidx.compose.runtime.DisposableEffectResult

class ClearSelectionEffect(
    private val viewModel: CharacterListViewModel
) : DisposableEffectResult {
    override fun dispose() {
        while (true) {
            val currentState = viewModel.uiStateFlow.value
            // When nothing is selected, the same state is passed back and no new value is emitted.
            val clearedState = if (currentState.selectedCharacterItems.isEmpty()) {
                currentState
            } else {
                currentState.copy(selectedCharacterItems = emptyList())
            }
            if (viewModel.uiStateFlow.compareAndSet(currentState, clearedState)) {
                break
            }
        }
    }
}
