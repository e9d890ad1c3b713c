/*
 * Content variant of ContentState2 with a refreshing flag, false by default.
 */
package app.profile

internal data class ContentState(val refreshing: Boolean = false) : ContentState2 {
    override fun toString(): String = "Content(refreshing=$refreshing)"
}
