/*
 * Describes one art-style completion dialog as a DialogState the dialog framework can queue, where
 * the constructor carries the business data and three callbacks, and the overridden properties map
 * the local policy fields onto the interface. The companion factory fills in an id derived from
 * the style id and a fixed priority, and leaves the other policy fields at their defaults.
 */
package quatevik

import app.dialog3.ConflictStrategy
import app.dialog3.DialogState
import app.dialog3.DisplayType
import app.dialog3.EnqueueMode

data class QuateVikCompletionDialogState(
    override val id: String,
    override val priority: Int,
    val scenarioId: String = "art_style_completion_dialog",
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.ALLOW_MULTIPLE,
    val enqueuePolicy: EnqueueMode = EnqueueMode.NORMAL,
    val payload: Map<String, Any> = emptyMap(),
    val createdAt: Long = System.currentTimeMillis(),

    // 业务相关字段
    val styleId: String,
    val title: String,
    val draftDisplayStatus: Int = 0,
    val coverImageUrl: String? = null,
    val onShow: () -> Unit,
    val onDismiss: () -> Unit,
    val onConfirm: () -> Unit
) : DialogState {

    companion object {
        fun create(
            styleId: String,
            title: String,
            draftDisplayStatus: Int = 0,
            coverImageUrl: String? = null,
            onShow: () -> Unit = {},
            onDismiss: () -> Unit = {},
            onConfirm: () -> Unit = {}
        ): QuateVikCompletionDialogState {
            // The id is built only from styleId, so two dialogs for the same style get equal ids;
            // for styleId "42" it is "art_style_completion_42".
            return QuateVikCompletionDialogState(
                id = "art_style_completion_${styleId}",
                priority = 50,
                styleId = styleId,
                title = title,
                draftDisplayStatus = draftDisplayStatus,
                coverImageUrl = coverImageUrl,
                onShow = onShow,
                onDismiss = onDismiss,
                onConfirm = onConfirm
            )
        }
    }

    /**
     * Each override reads a constructor field or a constant, so the tag follows scenarioId, the
     * layer is always MODAL and the dialog is never persistent.
     */
    override val tag: String get() = scenarioId
    override val mode: EnqueueMode get() = enqueuePolicy
    override val isPersistent: Boolean get() = false
    override val conflictStrategy: ConflictStrategy get() = lifecyclePolicy
    override val timestamp: Long get() = createdAt
    override val layer: DisplayType get() = DisplayType.MODAL
}
