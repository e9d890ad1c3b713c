package traverse

/**
 * Stateless quick-create event: the role was submitted. Compare by type or against the object.
 */
data object QuickCreateSubmitEvent : QuickCreateEvent {
    override fun toString(): String = "QuickCreateSubmit"
}
