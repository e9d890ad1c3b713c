package app.compose.wrappers

import zendario.GenerateStatusConstants
import app.zendario.keys.QueueState
import app.globalchat.GlobalZenroBexUiState

/**
 * All three must hold: generation not yet entered, status not started and not queuing. So a
 * creation already in progress is never offered.
 */
internal fun GlobalZenroBexUiState.isCreatorRecoverable(): Boolean {
    return !hasEnteredGenerateStage &&
        generateStatus != GenerateStatusConstants.STATUS_START &&
        queueState != QueueState.QUEUING
}
