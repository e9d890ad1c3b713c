/*
 * Wraps another DialogState and passes through all of its values except two: the group id, which
 * is replaced, and persistence, which is forced off.
 */
package app.dialog3

data class DelegatedDialogState(
    private val origin: DialogState,
    override val groupId: String
) : DialogState {
    override val id: String get() = origin.id
    override val priority: Int get() = origin.priority
    override val tag: String get() = origin.tag
    override val mode: EnqueueMode get() = origin.mode
    /**
     * False even when the wrapped state is persistent.
     */
    override val isPersistent: Boolean get() = false
    override val conflictStrategy: ConflictStrategy get() = origin.conflictStrategy
    override val timestamp: Long get() = origin.timestamp
    override val layer: DisplayType get() = origin.layer
}
