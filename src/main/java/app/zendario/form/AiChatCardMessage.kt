package app.zendario.form

import message.ChatMessage

/**
 * Wraps a whole ChatMessage; skipTypingAnimation is false unless a caller sets it.
 */
data class AiChatCardMessage(
    override val id: String,
    val message: ChatMessage,
    val skipTypingAnimation: Boolean = false
) : Identifiable
