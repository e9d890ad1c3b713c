/*
 * Holds one gesture-guide dialog request: queue metadata with a default priority of 700, the story
 * and guide type it concerns, the page that raised it, and optional callbacks for detected
 * gestures and for the dialog being shown or closed. The DialogState members map onto these
 * fields, so scenarioId acts as the tag and createdAt, captured at construction, acts as the
 * timestamp.
 */
package feed.widget

import app.dialog3.ConflictStrategy
import app.dialog3.DialogState
import app.dialog3.DisplayType
import app.dialog3.EnqueueMode
import app.model2.FeedLayoutParam
import app.model2.GestureType

data class GestureGuideDialogState(
    override val id: String,
    override val priority: Int = 700,
    val scenarioId: String,
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.REPLACE_EXISTING,
    val enqueuePolicy: EnqueueMode = EnqueueMode.REPLACE_IF_EXISTS,
    val payload: Map<String, Any> = emptyMap(),
    val createdAt: Long = System.currentTimeMillis(),

    // 手勢引導專屬狀態
    val storyId: String,
    val guideType: GestureType,
    val storyContentLayoutParams: FeedLayoutParam?,
    val currentPage: String, // 記錄發起狀態的頁面

    val onSwipeUpDetected: (() -> Unit)? = null,
    val onTapLeftDetected: (() -> Unit)? = null,
    val onTapRightDetected: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null,
    val onDialogShown: (() -> Unit)? = null,
    val onDialogClosed: (() -> Unit)? = null
) : DialogState {
    // 實作必須的抽象位置
    override val tag: String get() = scenarioId
    override val mode: EnqueueMode get() = enqueuePolicy
    override val conflictStrategy: ConflictStrategy get() = lifecyclePolicy
    /**
     * Constant for every instance, whatever is passed to the constructor.
     */
    override val isPersistent: Boolean get() = false
    override val layer: DisplayType get() = DisplayType.MODAL
    override val timestamp: Long get() = createdAt
}
