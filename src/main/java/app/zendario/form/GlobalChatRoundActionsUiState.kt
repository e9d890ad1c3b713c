/*
 * Immutable UI state for one round's action controls, identified by anchorId. The defaults give an
 * enabled round that shows its actions and allows regenerate but not undo, with no reaction and no
 * advice options shown.
 */
package app.zendario.form

import app.zendario.keys.Reaction
import com.callelor.moment.common.bean.wss.AdviceItem

data class GlobalChatRoundActionsUiState(
    val anchorId: String,
    val responseInfo: String? = null,
    val enabled: Boolean = true,
    val hasLockedImages: Boolean = false,
    val showRoundActions: Boolean = true,
    val directGenerateAvailable: Boolean = false,
    val canRegenerate: Boolean = true,
    val canUndo: Boolean = false,
    val undoPending: Boolean = false,
    val likeState: Reaction = Reaction.NONE,
    val feedbackAcked: Boolean = false,
    val showAdviceOptions: Boolean = false,
    val adviceOptions: List<AdviceItem> = emptyList()
)
