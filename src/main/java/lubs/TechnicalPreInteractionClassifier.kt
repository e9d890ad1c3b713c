/*
 * Decides how a websocket response and the round event decoded from it close a pre-interaction
 * phase. Checks run in a fixed order. Business terminals, meaning limits, low balance or a failed
 * risk check, give CLOSED first. Then any technical error gives FAIL. After that, normal terminal
 * events or server messages give CLOSED, and anything else gives NONE. A server message counts as
 * terminal unless it echoes user input, is a Status, or is suppressed while waiting for AI text.
 */
package lubs

import app.zendario.form.Identifiable
import app.zendario.form.Status
import app.zendario.form.UserBaseImageList
import app.zendario.form.UserChatInputImageGrid
import app.zendario.form.UserImage
import app.zendario.form.UserReferImageGrid
import app.zendario.form.UserText
import app.globalchat.WaitingForUser
import app.globalchat.ChatStateReducer
import app.globalchat.ConcurrentCreationLimit
import app.globalchat.DailyImageLimit
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.InsufficientBalance
import app.globalchat.Messages
import app.globalchat.QueueCanceled
import app.globalchat.RiskResult
import app.globalchat.RoundComplete
import app.globalchat.RoundEditUndoFinished
import app.globalchat.RoundEvent
import app.globalchat.SingleImageOperateFinished
import app.globalchat.Message2
import app.globalchat.StoryboardFinishedPatch
import com.callelor.moment.common.bean.wss.RiskResultResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionChatResponse

internal fun classifyTechnicalPreInteractionResponse(
    response: WSResponse<*>,
    result: RoundEvent,
    state: GlobalZenroBexUiState,
): CloseOutcome {
    return when {
        // This check comes first, so a DailyImageLimit that arrives with a non-zero errorCode
        // still gives CLOSED, not FAIL.
        isExplicitBusinessTerminal(event = result, response = response) -> CloseOutcome.CLOSED
        hasTechnicalPreInteractionError(response) -> CloseOutcome.FAIL
        isNormalPreInteractionTerminal(
            event = result,
            response = response,
            currentState = state,
        ) -> CloseOutcome.CLOSED
        else -> CloseOutcome.NONE
    }
}

private fun hasTechnicalPreInteractionError(response: WSResponse<*>): Boolean {
    // Any non-zero top-level errorCode counts as an error, whatever the response type.
    if (response.errorCode != 0) {
        return true
    }
    // A RiskResultResponse without data also counts as an error.
    return when (response) {
        is QuestionChatResponse -> {
            val inner = response.data
            // Missing inner data or a null inner code is not an error; only a non-zero inner code
            // is.
            inner != null && inner.errorCode != null && inner.errorCode.toInt() != 0
        }
        is RiskResultResponse -> response.data == null
        else -> false
    }
}

private fun isExplicitBusinessTerminal(
    event: RoundEvent,
    response: WSResponse<*>,
): Boolean {
    return when (event) {
        is DailyImageLimit,
        is ConcurrentCreationLimit,
        is InsufficientBalance,
        -> true
        is RiskResult -> {
            // Closes only when data is present and riskPass is false. Missing data falls through
            // to the error check, which returns FAIL.
            val riskData = (response as? RiskResultResponse)?.data
            riskData != null && !riskData.riskPass
        }
        else -> false
    }
}

private fun isNormalPreInteractionTerminal(
    event: RoundEvent,
    response: WSResponse<*>,
    currentState: GlobalZenroBexUiState,
): Boolean {
    // For Messages, one terminal message is enough. For example, a UserText followed by a server
    // reply gives true.
    return when (event) {
        is Message2 -> isTechnicalServerTerminalMessage(
            message = event.message,
            response = response,
            currentState = currentState,
        )
        is Messages -> event.messages.any { message ->
            isTechnicalServerTerminalMessage(
                message = message,
                response = response,
                currentState = currentState,
            )
        }
        is RoundComplete -> true
        is WaitingForUser -> true
        is SingleImageOperateFinished -> true
        is QueueCanceled -> true
        is RoundEditUndoFinished -> true
        is StoryboardFinishedPatch -> true
        else -> false
    }
}

private fun isTechnicalServerTerminalMessage(
    message: Identifiable,
    response: WSResponse<*>,
    currentState: GlobalZenroBexUiState,
): Boolean {
    // Suppression is checked only while waiting for AI text, and a suppressed message is never
    // terminal.
    if (currentState.isWaitingAiText &&
        with(ChatStateReducer) { message.shouldSuppressQuestion(response, currentState) }
    ) {
        return false
    }
    // Echoes of the user's text or images, and Status messages, never close the phase. Any other
    // message kind does.
    return when (message) {
        is UserText,
        is UserImage,
        is UserBaseImageList,
        is UserReferImageGrid,
        is UserChatInputImageGrid,
        -> false
        is Status -> false
        else -> true
    }
}
