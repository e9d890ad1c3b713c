/*
 * Carries a failure message as a SaveResult, printed as Failed(message=...).
 */
package app.ui.state

internal data class FailedResult(val message: String) : SaveResult {
    override fun toString(): String = "Failed(message=$message)"
}
