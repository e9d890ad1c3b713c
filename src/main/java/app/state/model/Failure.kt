/*
 * Defines a UiState that carries only one toastMessage string.
 */
package app.state.model

data class Failure(
    val toastMessage: String,
) : UiState
