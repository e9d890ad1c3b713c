package traverse

/**
 * Stateless description event: open the panel. OpenPanelEvent prints the same text, so the string alone does not tell the two types apart.
 */
data object OpenPanelDescriptionEvent : DescriptionEvent {
    override fun toString(): String = "OpenPanel"
}
