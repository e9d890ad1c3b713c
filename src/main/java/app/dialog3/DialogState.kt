package app.dialog3

/**
 * A dialog request as DialogManager queues it: [layer] picks the slot it is shown in, [priority]
 * orders waiting requests, [tag] names its scenario, and [groupId] ties the dialogs of one chain
 * together.
 */
interface DialogState {
    val id: String
    val priority: Int
    val tag: String
    val groupId: String?
    val mode: EnqueueMode
    val isPersistent: Boolean
    val conflictStrategy: ConflictStrategy
    val timestamp: Long
    val layer: DisplayType
}
