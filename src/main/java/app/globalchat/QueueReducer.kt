package app.globalchat

import app.zendario.keys.QueueState
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.common.bean.wss.QueueInfo
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.common.bean.wss.queueDisplayType

/**
 * Folds queue info from the server into the queue fields of GlobalZenroBexUiState.
 */
internal object QueueReducer {
    /**
     * A waiting queue locks input and shows its position; a queue that is no longer waiting is
     * cleared. Personal generation shows no estimated time or fallback text. The queue dialog
     * opens only when showDialog is set and the user has not dismissed it.
     */
    fun applyQueueInfo(
        state: GlobalZenroBexUiState,
        queueInfo: QueueInfo,
        showDialog: Boolean,
    ): GlobalZenroBexUiState {
        if (!queueInfo.isGenerationQueueWaiting(queueInfo.position)) return clearQueue(state)
        val displayType = queueInfo.queueDisplayType(queueInfo.position)
        val isPersonalGeneration = displayType == QueueDisplayType.PERSONAL_GENERATION
        return state.copy(
            isInputEnabled = false,
            isSending = false,
            isWaitingAiText = false,
            queueStatus = QueueState.QUEUING,
            queueDisplayType = displayType,
            queueNotice = null,
            queueEnableCancel = !queueInfo.disableCancel,
            queuePosition = queueInfo.position,
            queueEstimatedTime = if (isPersonalGeneration) 0 else queueInfo.estimatedTime,
            queueFallbackContent = if (isPersonalGeneration) null else queueInfo.fallbackContent,
            queueFallbackEnable = !isPersonalGeneration && queueInfo.fallbackEnable,
            showQueueDialog = showDialog && !state.queueDialogSuppressed,
            isQueueCancelling = false,
            queueHasReceivedUpdate = true,
        )
    }

    /** Resets every queue field, leaving the rest of the state as it is. */
    fun clearQueue(state: GlobalZenroBexUiState): GlobalZenroBexUiState = state.copy(
        queueStatus = QueueState.NONE,
        queueDisplayType = QueueDisplayType.NONE,
        queueNotice = null,
        queuePosition = 0,
        queueEstimatedTime = 0,
        queueFallbackContent = null,
        queueFallbackEnable = false,
        showQueueDialog = false,
        isQueueCancelling = false,
    )
}
