/*
 * Describes one recommend-friends dialog for the dialog queue: the users, texts and click
 * callbacks, plus the scheduling values that DialogState reads. Tag, mode, conflict strategy and
 * timestamp are getters over constructor fields, so callers set the field and the interface
 * reports it.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import app.dialog3.ConflictStrategy
import app.dialog3.DialogState
import app.dialog3.DisplayType
import app.dialog3.EnqueueMode
import share.RecommendUser

data class RecommendFriendsDialogState(
    override val id: String,
    val users: List<RecommendUser>,
    val title: String,
    val description: String,
    val onUserActionClick: (RecommendUser) -> Unit,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
    override val priority: Int = 1300,
    val scenarioId: String = SCENARIO_ID,
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.ALLOW_MULTIPLE,
    val enqueuePolicy: EnqueueMode = EnqueueMode.NORMAL,
    val payload: Map<String, Any> = emptyMap(),
    val token: String = "",
    val createdAt: Long = System.currentTimeMillis()
) : DialogState {
    /**
     * The tag is the scenario id, which is SCENARIO_ID unless another value is passed.
     */
    override val tag: String
        get() = scenarioId

    override val layer: DisplayType
        get() = DisplayType.MODAL

    override val mode: EnqueueMode
        get() = enqueuePolicy

    /**
     * This is false for every instance, and no constructor argument changes it.
     */
    override val isPersistent: Boolean
        get() = false

    override val conflictStrategy: ConflictStrategy
        get() = lifecyclePolicy

    override val timestamp: Long
        get() = createdAt

    companion object {
        const val SCENARIO_ID = "recommend_friends"
    }
}
