/*
 * Rolls the session history back to a target message id and returns what is kept. If the id is
 * held locally, the history is cut after the last match and reapplied. Otherwise the session's
 * fetch for the undo target is used. runWith hands the id to a block the caller supplies.
 */
package app.globalchat2

import com.callelor.moment.common.bean.wss.base.WSResponse

internal class HistoryUndoLambda(
    private val session: GlobalZenroBexSession,
    private val targetHistoryMessageId: String,
) {
    suspend operator fun invoke(): List<WSResponse> = undoToMessage()

    suspend fun runWith(block: suspend (String) -> List<WSResponse>): List<WSResponse> {
        return block(targetHistoryMessageId)
    }

    private suspend fun undoToMessage(): List<WSResponse> {
        // indexOfLast picks the later match when ids repeat. Matches at indices 1 and 3 keep four
        // responses.
        val messageIndex = session.fullHistoryResponses.indexOfLast {
            session.matchesHistoryMessageId(
                response = it,
                expectedMessageId = targetHistoryMessageId,
            )
        }
        if (messageIndex < 0) {
            return session.fetchHistoryForRoundUndoTarget(targetHistoryMessageId)
        }
        val truncatedRounds = session.fullHistoryResponses.take(messageIndex + 1)
        session.fullHistoryResponses.clear()
        session.fullHistoryResponses.addAll(truncatedRounds)
        // Keys are cleared before reapplying, so none remain from responses that were dropped.
        session.processedResponseKeys.clear()
        session.applyMergedHistory(truncatedRounds)
        return truncatedRounds
    }
}
