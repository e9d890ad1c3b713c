/*
 * Holds AI reply text by id; skipTypingAnimation defaults to false.
 */
package app.zendario.form

data class AiText(
    override val id: String,
    val content: String,
    val skipTypingAnimation: Boolean = false
) : Identifiable
