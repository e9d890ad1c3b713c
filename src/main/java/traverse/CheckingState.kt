package traverse

/**
 * Stateless input state. It is equal to any CheckingState.
 */
data object CheckingState : InputState {
    override fun toString(): String = "Checking"
}
