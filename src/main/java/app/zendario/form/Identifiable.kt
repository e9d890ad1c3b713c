package app.zendario.form

/**
 * Implementations expose a string id.
 */
interface Identifiable {
    val id: String
}
