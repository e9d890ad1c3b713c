/*
 * Decides from three fields of the UI state whether the recovery dialog may show.
 */
package app.compose.wrappers

import app.zendario.keys.TaskStatus
import app.zendario.keys.QueueState
import app.globalchat.GlobalZenroBexUiState

/**
 * All three conditions must hold together.
 */
internal fun GlobalZenroBexUiState.isCreatorRecoverable(): Boolean {
    return !hasEnteredGenerateStage &&
        generateStatus != TaskStatus.STATUS_START &&
        queueStatus != QueueState.QUEUING
}
