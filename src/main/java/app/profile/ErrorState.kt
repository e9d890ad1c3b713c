/*
 * Failed ContentState2 variant with a message, printed like AppendError.
 */
package app.profile

internal data class ErrorState(
    val message: String
) : ContentState2 {
    override fun toString(): String = "Error(message=$message)"
}
