/*
 * Holds a plain queued-dialog description and maps its own field names onto the DialogState
 * contract: tag comes from the scenario id, mode from the enqueue policy, conflict strategy from
 * the lifecycle policy and timestamp from the creation time.
 */
package app.dialog3

data class BaseDialogState(
    override val id: String,
    override val priority: Int,
    val scenarioId: String,
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.ALLOW_MULTIPLE,
    val enqueuePolicy: EnqueueMode = EnqueueMode.NORMAL,
    val payload: Map<String, Any> = emptyMap(),
    val createdAt: Long = System.currentTimeMillis(),
    override val layer: DisplayType = DisplayType.MODAL
) : DialogState {
    override val tag: String get() = scenarioId
    override val mode: EnqueueMode get() = enqueuePolicy
    /**
     * Never persistent, whatever the payload holds.
     */
    override val isPersistent: Boolean get() = false
    override val conflictStrategy: ConflictStrategy get() = lifecyclePolicy
    override val timestamp: Long get() = createdAt
}
