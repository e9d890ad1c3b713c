/*
 * Carries a validation failure message as a ScreenCallback from request building.
 */
package app.ui.state

internal data class InvalidResult(val message: String) : ScreenCallback {
    override fun toString(): String = "Invalid(message=$message)"
}
