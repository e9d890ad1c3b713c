/*
 * Completes typing for a conversation once shouldCompleteTypingForConversationState accepts the
 * three flags and the count. It then hands the message list and six states to
 * completeTypingMessages.
 */
package app.globalchat.ui

import androidx.compose.runtime.MutableState

private class TypingCompletionJob(
    private val hasConversation: Boolean,
    private val isReady: Boolean,
    private val count: Int?,
    private val isFinished: Boolean,
    private val messages: List<*>,
    private val messagesState: MutableState<*>,
    private val pendingState: MutableState<*>,
    private val seenState: MutableState<*>,
    private val idsState: MutableState<*>,
    private val typingState: MutableState<*>,
    private val countState: MutableState<*>,
) {
    suspend fun update() {
        val shouldComplete = shouldCompleteTypingForConversationState(
            conversationId = hasConversation,
            hasMoreMessages = isReady,
            messageCount = count,
            historyFinished = isFinished,
        )
        if (shouldComplete) {
            // Arguments follow field declaration order, starting with messages. Each state
            // therefore fills the parameter one slot after its own name; for example,
            // messagesState lands in pendingState.
            completeTypingMessages(
                messagesState = messages,
                pendingState = messagesState,
                seenState = pendingState,
                idsState = seenState,
                typingState = idsState,
                countState = typingState,
                sendingState = countState,
            )
        }
    }
}
