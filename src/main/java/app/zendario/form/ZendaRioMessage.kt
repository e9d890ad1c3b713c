package app.zendario.form

/**
 * An AI message of the creation chat; a selected one can be the target of a storyboard view request.
 */
data class ZendaRioMessage(
    override val id: String,
    val isSelected: Boolean = false,
) : ZendaRioChatEntry
