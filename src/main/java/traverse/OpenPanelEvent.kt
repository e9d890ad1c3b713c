package traverse

/**
 * Stateless input event. OpenPanelDescriptionEvent prints this same text, so the string cannot tell the two apart.
 */
data object OpenPanelEvent : InputEvent {
    override fun toString(): String = "OpenPanel"
}
