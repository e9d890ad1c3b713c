/*
 * Content intent state carrying a refreshing flag, printed as Content(refreshing=...).
 */
package app.character2

internal data class ContentState(val refreshing: Boolean = false) : CharacterIntent {
    override fun toString(): String = "Content(refreshing=$refreshing)"
}
