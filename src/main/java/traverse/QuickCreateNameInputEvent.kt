package traverse

/**
 * Stateless quick-create event: the name input was used. Compare by type or against the object.
 */
data object QuickCreateNameInputEvent : QuickCreateEvent {
    override fun toString(): String = "QuickCreateNameInput"
}
