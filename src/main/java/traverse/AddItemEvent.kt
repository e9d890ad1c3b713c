package traverse

/**
 * Stateless item event: add a role. Every AddItemEvent is equal to every other, so compare by type.
 */
data object AddItemEvent : ItemEvent {
    override fun toString(): String = "Add"
}
