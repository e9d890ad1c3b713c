package traverse

/**
 * Stateless description event: open the panel with the description input focused.
 */
data object FocusDescriptionEvent : DescriptionEvent {
    override fun toString(): String = "FocusDescription"
}
