/*
 * Describes one draft-completion pop-up as a DialogState for DialogManager. It maps its own
 * constructor fields onto the interface and always reports itself as a non-persistent modal.
 * create derives both the id and the tag from the pop-up's projectId and uses REPLACE_IF_EXISTS,
 * so states for the same project share an id.
 */
package app.draft

import com.callelor.moment.common.bean.user.DraftCompletionPopUp
import app.dialog3.ConflictStrategy
import app.dialog3.DialogState
import app.dialog3.DisplayType
import app.dialog3.EnqueueMode
import lacp.LogUtils

data class DraftCompletionDialogState(
    override val id: String,
    override val priority: Int,
    val scenarioId: String,
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.ALLOW_MULTIPLE,
    val enqueuePolicy: EnqueueMode = EnqueueMode.NORMAL,
    val payload: Map<String, Any> = emptyMap(),
    val createdAt: Long = System.currentTimeMillis(),
    val draftCompletionPopUp: DraftCompletionPopUp,
    val onShow: () -> Unit,
    val onDismiss: () -> Unit
) : DialogState {
    /**
     * The interface properties read constructor fields, so copy() can change tag, mode, strategy
     * or timestamp.
     */
    override val tag: String get() = scenarioId
    override val mode: EnqueueMode get() = enqueuePolicy
    override val conflictStrategy: ConflictStrategy get() = lifecyclePolicy
    override val timestamp: Long get() = createdAt

    override val isPersistent: Boolean
        get() = false

    override val layer: DisplayType
        get() = DisplayType.MODAL

    companion object {
        fun create(
            popUp: DraftCompletionPopUp,
            priority: Int = 50,
            onShow: () -> Unit = {},
            onDismiss: () -> Unit = {}
        ): DraftCompletionDialogState {
            // A null or blank projectId falls back to the pop-up's hashCode. For example,
            // projectId "p1" gives the id "draft_completion_p1" and the tag
            // "draft_completion_dialog_p1".
            val projectKey = popUp.projectId?.takeIf { it.isNotBlank() } ?: popUp.hashCode().toString()
            LogUtils.debug(
                "DraftCompletionDialogState",
                "create state id=draft_completion_${projectKey} projectId=${popUp.projectId}"
            )
            return DraftCompletionDialogState(
                id = "draft_completion_$projectKey",
                priority = priority,
                scenarioId = "draft_completion_dialog_$projectKey",
                enqueuePolicy = EnqueueMode.REPLACE_IF_EXISTS,
                draftCompletionPopUp = popUp,
                onShow = onShow,
                onDismiss = onDismiss
            )
        }
    }
}
