/*
 * Append-page failure with a message; its toString matches ErrorState's output.
 */
package app.profile

internal data class AppendError(val message: String) : LoadState {
    override fun toString(): String = "Error(message=$message)"
}
