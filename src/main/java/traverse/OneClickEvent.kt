package traverse

/**
 * Stateless input event. Any two OneClickEvent instances are equal, so compare by type or against the object.
 */
data object OneClickEvent : InputEvent {
    override fun toString(): String = "OneClick"
}
