package traverse

/**
 * Stateless input event. Every FocusInputEvent is equal to every other, so compare by type or against the object.
 */
data object FocusInputEvent : InputEvent {
    override fun toString(): String = "FocusInput"
}
