/*
 * Describes a modal notification-permission dialog for the dialog queue, mapping its own fields
 * onto the DialogState contract and carrying text, a style flag and confirm and dismiss callbacks.
 * The companion create builds one per scenario with a fixed priority and replace policies. Dialogs
 * for the same scenario share a tag, while each instance gets its own time-based id.
 */
package app.event3

import app.dialog3.ConflictStrategy
import app.dialog3.DialogState
import app.dialog3.DisplayType
import app.dialog3.EnqueueMode

data class NotificationPermissionDialogState(
    override val id: String,
    override val priority: Int,
    val scenarioId: String,
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.REPLACE_EXISTING,
    val enqueuePolicy: EnqueueMode = EnqueueMode.REPLACE_IF_EXISTS,
    val payload: Map<String, Any?> = emptyMap(),
    val createdAt: Long = System.currentTimeMillis(),
    val scenario: TrackingEvent,
    val title: String,
    val description: String,
    val confirmText: String,
    val isLikeStyle: Boolean = false,
    val onConfirm: () -> Unit = {},
    val onDismiss: () -> Unit = {}
) : DialogState {

    // The tag is the scenario-level id without a timestamp, so two dialogs for the same scenario
    // share it.
    override val tag: String
        get() = scenarioId

    override val mode: EnqueueMode
        get() = enqueuePolicy

    override val conflictStrategy: ConflictStrategy
        get() = lifecyclePolicy

    override val timestamp: Long
        get() = createdAt

    override val isPersistent: Boolean
        get() = false

    override val layer: DisplayType
        get() = DisplayType.MODAL

    // Declared in the body, so it is always true and is left out of equals, hashCode and copy.
    val dismissible: Boolean = true

    companion object {
        fun create(
            scenario: TrackingEvent,
            title: String,
            description: String,
            confirmText: String,
            isLikeStyle: Boolean = false,
            onConfirm: () -> Unit = {},
            onDismiss: () -> Unit = {}
        ): NotificationPermissionDialogState {
            return NotificationPermissionDialogState(
                id = "notification_permission_${scenario.name.lowercase()}_${System.currentTimeMillis()}",
                priority = 1000,
                scenarioId = "notification_permission_${scenario.name.lowercase()}",
                groupId = null,
                lifecyclePolicy = ConflictStrategy.REPLACE_EXISTING,
                enqueuePolicy = EnqueueMode.REPLACE_IF_EXISTS,
                payload = mapOf("scenario" to scenario),
                createdAt = System.currentTimeMillis(),
                scenario = scenario,
                title = title,
                description = description,
                confirmText = confirmText,
                isLikeStyle = isLikeStyle,
                onConfirm = onConfirm,
                onDismiss = onDismiss
            )
        }
    }
}
