/*
 * Loading variant of ContentState2 with a refreshing flag, false by default.
 */
package app.profile

internal data class LoadingState(val refreshing: Boolean = false) : ContentState2 {
    override fun toString(): String = "Loading(refreshing=$refreshing)"
}
