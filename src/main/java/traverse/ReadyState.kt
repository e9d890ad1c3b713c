package traverse

/**
 * Stateless input state. It is equal to any ReadyState.
 */
data object ReadyState : InputState {
    override fun toString(): String = "Ready"
}
