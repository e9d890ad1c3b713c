package app.globalchat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the global chat screen's [GlobalZenroBexUiState]. The view model creates one and binds it
 * to the session and every feature, which read the current state and apply their changes here.
 */
class GlobalZenroBexStore(initialState: GlobalZenroBexUiState) {
    private val mutableState = MutableStateFlow(initialState)

    /** The state as a flow, for the screen to collect. */
    val stateFlow: StateFlow<GlobalZenroBexUiState> = mutableState.asStateFlow()

    /** The current state. */
    val state: GlobalZenroBexUiState
        get() = mutableState.value

    /** Applies [transform] to the current state atomically, so concurrent updates are not lost. */
    fun update(transform: (GlobalZenroBexUiState) -> GlobalZenroBexUiState) {
        mutableState.update(transform)
    }
}
