package app.zendario.form

import message.Message2

/**
 * Wraps a whole Message2; skipTypingAnimation is false unless a caller sets it.
 */
data class AiChatCardMessage(
    override val id: String,
    val message: Message2,
    val skipTypingAnimation: Boolean = false
) : Identifiable
