/*
 * Loading intent state carrying a refreshing flag, printed as Loading(refreshing=...).
 */
package app.character2

internal data class LoadingState3(val refreshing: Boolean = false) : CharacterIntent {
    override fun toString(): String = "Loading(refreshing=$refreshing)"
}
