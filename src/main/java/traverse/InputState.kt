package traverse

/**
 * Input states of the traverse panel: [Idle], [ReadyState], [CheckingState] and [Generating].
 */
sealed interface InputState {
    /** No traverse panel input in progress. */
    data object Idle : InputState
}
