/*
 * Holds the state of a modal swipe-up guide dialog: queue settings plus item, page, hot-zone and
 * callback data. The DialogState members are computed from constructor fields, with tag from
 * scenarioId, mode and conflict strategy from the two policy fields, and timestamp from createdAt;
 * persistence and layer are fixed.
 */
package feed.widget

import app.dialog3.ConflictStrategy
import app.dialog3.DialogState
import app.dialog3.DisplayType
import app.dialog3.EnqueueMode

/**
 * 互动故事的上滑进入引导弹窗状态。
 */
data class FenbeLixSwipeGuideDialogState(
    override val id: String,
    override val priority: Int = 700,
    val scenarioId: String,
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.REPLACE_EXISTING,
    val enqueuePolicy: EnqueueMode = EnqueueMode.REPLACE_IF_EXISTS,
    val payload: Map<String, Any?> = emptyMap(),
    val createdAt: Long = System.currentTimeMillis(),

    // --- 业务 Payload ---
    val itemId: String,
    val bottomHotZoneHeight: androidx.compose.ui.unit.Dp, // 底部热区高度
    val gestureStartBottomOffset: androidx.compose.ui.unit.Dp, // 底部手势起点偏移
    val currentPage: String,
    val onSwipeUpDetected: (() -> Unit)? = null,
    // --- 生命周期回调 ---
    val onDialogShown: (() -> Unit)? = null,
    val onDialogClosed: (() -> Unit)? = null
) : DialogState {
    override val tag: String get() = scenarioId
    override val mode: EnqueueMode get() = enqueuePolicy
    override val conflictStrategy: ConflictStrategy get() = lifecyclePolicy
    /**
     * createdAt is set once at construction, so copy() keeps it unless it is passed again.
     */
    override val timestamp: Long get() = createdAt
    override val isPersistent: Boolean
        get() = false
    override val layer: DisplayType
        get() = DisplayType.MODAL
}
