package traverse

/**
 * Stateless quick-create event: the image slot was clicked. Compare by type or against the object.
 */
data object QuickCreateImageClickEvent : QuickCreateEvent {
    override fun toString(): String = "QuickCreateImageClick"
}
