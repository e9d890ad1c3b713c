package app.zendario.form

/**
 * An entry of the creation chat list (user images, status lines); each is identified by its id.
 */
interface ZendaRioChatEntry : Identifiable
