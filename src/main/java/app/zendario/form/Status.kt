package app.zendario.form

/**
 * Chat entry holding only a text string; its id is declared by ZendaRioChatEntry.
 */
data class Status(
    override val id: String,
    val text: String
) : ZendaRioChatEntry
